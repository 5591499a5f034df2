/*
 * Groups a card id and phone number with an error code and a list of CreditVO entries.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;
import java.util.List;

public class CreditRecordVO implements Serializable{

	private int cardId;
	private String telNum;
	private int errorCode;
	/**
	 * Null until setCreditList is called. The getter returns the stored list object itself, so
	 * changes made through it show up here.
	 */
	private List<CreditVO> creditList;
	
	public int getCardId() {
		return cardId;
	}
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}
	public String getTelNum() {
		return telNum;
	}
	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public List<CreditVO> getCreditList() {
		return creditList;
	}
	public void setCreditList(List<CreditVO> creditList) {
		this.creditList = creditList;
	}
}
