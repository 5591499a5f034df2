/*
 * Holds five car strings and writes them to, and reads them from, an Android Parcel so a car can
 * travel in an Intent or Bundle. The getters and setters only expose the fields.
 */
package com.pelriza.uxapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarVO implements NewInterface{

	private String plateNum;
	private String frameCode;
	private String engineCode;
	private String carType;
	private String buyTime;
	
	/**
	 * Builds a CarVO through the implicit no-argument constructor, then reads the five strings in
	 * exactly the order writeToParcel writes them. Reordering either side would swap field values.
	 */
	public static final Parcelable.Creator<CarVO> CREATOR = new Parcelable.Creator<CarVO>() {
		public CarVO createFromParcel(Parcel in) {
			CarVO vo = new CarVO();
			vo.plateNum = in.readString();
			vo.frameCode = in.readString();
			vo.engineCode = in.readString();
			vo.carType = in.readString();
			vo.buyTime = in.readString();
			return vo;
		}
		public CarVO[] newArray(int size) {
			return new CarVO[size];
		}
	};
	
	/**
	 * Returning zero marks the parcel as carrying no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	/**
	 * flags are ignored. A null field is written as a null string and reads back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(plateNum);
		dest.writeString(frameCode);
		dest.writeString(engineCode);
		dest.writeString(carType);
		dest.writeString(buyTime);
	}
	public String getPlateNum() {
		return plateNum;
	}
	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}
	public String getFrameCode() {
		return frameCode;
	}
	public void setFrameCode(String frameCode) {
		this.frameCode = frameCode;
	}
	public String getEngineCode() {
		return engineCode;
	}
	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getBuyTime() {
		return buyTime;
	}
	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}
}
