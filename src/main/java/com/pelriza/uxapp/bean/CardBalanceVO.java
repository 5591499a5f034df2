/*
 * Carries a card's id, a balance string, a last time and an error code. CardBindVO extends it with
 * a phone number and a list of cards.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class CardBalanceVO implements Serializable{

	private int cardId;
	private String balance;
	/**
	 * Starts as an empty string, so getLastTime gives null only after setLastTime(null).
	 */
	private String lastTime = "";
	private int errorCode;
	
	public int getCardId() {
		return cardId;
	}
	public void setCardId(int cardId) {
		this.cardId = cardId;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
