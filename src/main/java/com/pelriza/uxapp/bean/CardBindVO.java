/*
 * Adds a phone number and a list of CardVO to the card id, balance, last time and error code
 * inherited from CardBalanceVO.
 */
package com.pelriza.uxapp.bean;

import java.util.List;

public class CardBindVO extends CardBalanceVO{

	private String telNum;
	private List<CardVO> bindingList;
	
	public String getTelNum() {
		return telNum;
	}
	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}
	public List<CardVO> getBindingList() {
		return bindingList;
	}
	public void setBindingList(List<CardVO> bindingList) {
		this.bindingList = bindingList;
	}
}
