/*
 * Serializable pair of a version string and an int error code, both plain get/set fields with no
 * checks.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class VersionVO implements Serializable{

	private String version;
	private int errorCode;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
