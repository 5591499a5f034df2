/*
 * Serializable bean for one record: an id, names and mobile numbers of a charge person and a
 * captain, a street type, a parking name and a distance. Each field has a plain getter and setter
 * with no checks.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class ChargeManVO implements Serializable{
	/**
	 * A fixed serialVersionUID of 1 keeps serialized instances readable after recompiling, as long
	 * as the fields stay compatible; changing it breaks reading older ones.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String chargeMobile;
	private String captainMobile;
	private String streetType;
	private String parkingName;
	/**
	 * Distance is held as a String, so sorting or arithmetic on it needs parsing by the caller.
	 */
	private String distance;
	private String chargeName;
	private String captainName;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getChargeMobile() {
		return chargeMobile;
	}
	public void setChargeMobile(String chargeMobile) {
		this.chargeMobile = chargeMobile;
	}
	public String getCaptainMobile() {
		return captainMobile;
	}
	public void setCaptainMobile(String captainMobile) {
		this.captainMobile = captainMobile;
	}
	public String getStreetType() {
		return streetType;
	}
	public void setStreetType(String streetType) {
		this.streetType = streetType;
	}
	public String getParkingName() {
		return parkingName;
	}
	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getChargeName() {
		return chargeName;
	}
	public void setChargeName(String chargeName) {
		this.chargeName = chargeName;
	}
	public String getCaptainName() {
		return captainName;
	}
	public void setCaptainName(String captainName) {
		this.captainName = captainName;
	}
	/**
	 * Static accessor that returns the constant 1; it plays no part in serialization itself.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
