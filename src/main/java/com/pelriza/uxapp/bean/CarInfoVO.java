/*
 * Pairs an error code with a list of CarVO. Both keep their defaults, zero and null, until their
 * setters are called.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarInfoVO implements Serializable{

	private int errorCode;
	private ArrayList<CarVO> carList;
	
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public ArrayList<CarVO> getCarList() {
		return carList;
	}
	public void setCarList(ArrayList<CarVO> carList) {
		this.carList = carList;
	}
}
