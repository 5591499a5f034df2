/*
 * Serializable holder that carries a customer's profile and car data together as one value; both
 * parts stay null until they are set.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class SelfInfoVO implements Serializable{

	private CustomerVO customerVO;
	private CarInfoVO carInfoVO;
	
	public CustomerVO getCustomerVO() {
		return customerVO;
	}
	public void setCustomerVO(CustomerVO customerVO) {
		this.customerVO = customerVO;
	}
	public CarInfoVO getCarInfoVO() {
		return carInfoVO;
	}
	public void setCarInfoVO(CarInfoVO carInfoVO) {
		this.carInfoVO = carInfoVO;
	}
}
