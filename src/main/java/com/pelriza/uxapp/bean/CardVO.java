/*
 * Holds one card's id, number, balance, current state code, in and out times and parking string.
 * It is the element type of CardBindVO's bindingList.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class CardVO implements Serializable{

	private int cardId;
	/**
	 * cardNum is an int while balance is a String, so a number above 2147483647 cannot be held
	 * here.
	 */
	private int cardNum;
	private String balance;
	/**
	 * curState is a bare int; nothing in this class gives its values meaning.
	 */
	private int curState;
	private String inTime;
	private String outTime;
	private String parking;
	
	public int getCardId() {
		return cardId;
	}
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}
	public int getCardNum() {
		return cardNum;
	}
	public void setCardNum(int cardNum) {
		this.cardNum = cardNum;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public int getCurState() {
		return curState;
	}
	public void setCurState(int curState) {
		this.curState = curState;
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
