/*
 * One credit entry: amount paid in, balance, time and parking, all kept as strings with no parsing
 * or checks, so numbers keep whatever format they arrive in.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class CreditVO implements Serializable{

	private String paidIn;
	private String balance;
	private String time;
	private String parking;
	
	public String getPaidIn() {
		return paidIn;
	}
	public void setPaidIn(String paidIn) {
		this.paidIn = paidIn;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getParking() {
		return parking;
	}
	public void setParking(String parking) {
		this.parking = parking;
	}
}
