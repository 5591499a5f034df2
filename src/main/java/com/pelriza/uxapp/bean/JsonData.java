/*
 * Serializable holder for one server reply: an errno1 status, code and telNum strings, and a
 * JSONObject data payload.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class JsonData implements Serializable{

	private String code;
	/**
	 * Defaults to 0, the value CardManage and getCode test for success.
	 */
	private int errno1;
	private String telNum;
	private JSONObject data;
	
	public void setCode(String code){
		this.code=code;
	}
	public String getCode(){
		return code;
	}
	public void setErrno1(int errno1){
		this.errno1=errno1;
	}
	public int getErrno1(){
		return errno1;
	}
	public void setTelNum(String telNum){
		this.telNum=telNum;
	}
	public String getTelNum(){
		return telNum;
	}
	/**
	 * Null until setData is called; callers read fields straight from the returned object.
	 */
	public JSONObject getData() {
		return data;
	}
	public void setData(JSONObject data) {
		this.data = data;
	}
}
