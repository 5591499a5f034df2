/*
 * An immutable pair of doubles set once in the constructor, with latitude first and then
 * longitude; swapping the arguments swaps the coordinates.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class MyPointVO implements Serializable{

	private double latitude;
	private double longitude;
	
	public MyPointVO(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
}
