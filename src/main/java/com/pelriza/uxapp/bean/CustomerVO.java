/*
 * Holds a customer's profile strings (user name, sex, email, qq and driver age) plus an error
 * code. Each field has a plain getter and setter pair.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class CustomerVO implements Serializable{

	private String userName;
	private String sex;
	private String email;
	private String qq;
	/**
	 * driverAge is a String, so it keeps whatever format it is given and nothing here turns it
	 * into a number.
	 */
	private String driverAge;
	/**
	 * Zero until setErrorCode is called.
	 */
	private int errorCode;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getDriverAge() {
		return driverAge;
	}
	public void setDriverAge(String driverAge) {
		this.driverAge = driverAge;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
