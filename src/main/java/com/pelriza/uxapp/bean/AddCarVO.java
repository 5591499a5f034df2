/*
 * Serializable bean carrying two integers, errno1 and isexist, through plain getters and setters
 * with no checks.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class AddCarVO implements Serializable{

	private int isexist;
	private int errno1;
	public int getErrno1() {
		return errno1;
	}

	public void setErrno1(int errno1) {
		this.errno1 = errno1;
	}

	public int getIsexist() {
		return isexist;
	}

	public void setIsexist(int isexist) {
		this.isexist = isexist;
	}
}
