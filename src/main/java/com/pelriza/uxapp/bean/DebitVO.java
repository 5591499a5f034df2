/*
 * One debit entry: amount paid in, balance, entry and exit times and parking, all kept as strings
 * with no parsing or checks.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class DebitVO implements Serializable{

	private String paidIn;
	private String balance;
	/**
	 * inTime and outTime are separate raw strings. Nothing here orders them or works out a
	 * duration.
	 */
	private String inTime;
	private String outTime;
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
	public String getInTime() {
		return inTime;
	}
	public void setInTime(String inTime) {
		this.inTime = inTime;
	}
	public String getOutTime() {
		return outTime;
	}
	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}
	public String getParking() {
		return parking;
	}
	public void setParking(String parking) {
		this.parking = parking;
	}
}
