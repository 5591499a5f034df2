/*
 * Serializable bean for one parking lot: id, name, address, price, current and total stall counts,
 * district name and id, type, coordinates and captain contact. Fields start at fixed defaults: -1
 * for ints, the empty string for text and 0 for coordinates. One constructor leaves everything at
 * those defaults, and a six-argument one fills only the core fields.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class ParkingLotVO implements Serializable{
	/**
	 * Unset int fields read -1 and text fields read "", not null, unless a setter later stores
	 * null.
	 */
	private int pl_id=-1;
	private String pl_name="";
	private String pl_address="";
	private int pl_price=-1;
	private int pl_currentstall=-1;
	private int pl_totalstall=-1;
	private String pl_district="";
	private int pl_districtId=-1;
	private String pl_type="";
	/**
	 * Coordinates default to 0 rather than the -1 used by the int fields.
	 */
	private double pl_longitude=0;
	private double pl_latitude=0;
	private String pl_captainName="";
	private String pl_captainMobile="";
	/**
	 * A fixed id of 1 keeps serialized instances readable after recompiling while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Leaves every field at its initializer default, for filling through setters.
	 */
	public ParkingLotVO(){
		
	}
	
	
	/**
	 * Sets only id, name, address, price and both stall counts. For example, new ParkingLotVO(5,
	 * "A", "B", 10, 3, 20) still has district "", districtId -1, type "", captain fields "" and
	 * coordinates 0. No range checks are made on the arguments.
	 */
	public ParkingLotVO(int plId, String plName, String plAddress,
			int plPrice, int plCurrentstall, int plTotalstall) {
		super();
		this.pl_id = plId;
		this.pl_name = plName;
		this.pl_address = plAddress;
		this.pl_price = plPrice;
		this.pl_currentstall = plCurrentstall;
		this.pl_totalstall = plTotalstall;
	}


	public int getPl_id() {
		return pl_id;
	}
	public void setPl_id(int plId) {
		this.pl_id = plId;
	}
	public String getPl_name() {
		return pl_name;
	}
	public void setPl_name(String plName) {
		this.pl_name = plName;
	}
	public String getPl_address() {
		return pl_address;
	}
	public void setPl_address(String plAddress) {
		this.pl_address = plAddress;
	}
	public int getPl_price() {
		return pl_price;
	}
	public void setPl_price(int plPrice) {
		this.pl_price = plPrice;
	}
	public int getPl_currentstall() {
		return pl_currentstall;
	}
	public void setPl_currentstall(int plCurrentstall) {
		this.pl_currentstall = plCurrentstall;
	}
	public int getPl_totalstall() {
		return pl_totalstall;
	}
	public void setPl_totalstall(int plTotalstall) {
		this.pl_totalstall = plTotalstall;
	}
	public String getPl_district() {
		return pl_district;
	}
	public void setPl_district(String plDistrict) {
		this.pl_district = plDistrict;
	}
	public String getPl_type() {
		return pl_type;
	}
	public void setPl_type(String plType) {
		this.pl_type = plType;
	}
	public double getPl_longitude() {
		return pl_longitude;
	}
	public void setPl_longitude(double pl_longitude) {
		this.pl_longitude = pl_longitude;
	}
	public double getPl_latitude() {
		return pl_latitude;
	}
	public void setPl_latitude(double pl_latitude) {
		this.pl_latitude = pl_latitude;
	}
	public int getPl_districtId() {
		return pl_districtId;
	}
	public void setPl_districtId(int pl_districtId) {
		this.pl_districtId = pl_districtId;
	}

	public String getPl_captainName() {
		return pl_captainName;
	}
	public void setPl_captainName(String pl_captainName) {
		this.pl_captainName = pl_captainName;
	}

	public String getPl_captainMobile() {
		return pl_captainMobile;
	}

	public void setPl_captainMobile(String pl_captainMobile) {
		this.pl_captainMobile = pl_captainMobile;
	}
	
	

}
