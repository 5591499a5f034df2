/*
 * Serializable holder for a title, message, callback text and an int result; each field is read
 * and written only through its getter and setter, with no validation.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class WXVO implements Serializable{

	private String title;
	private String message;
	private String callback;
	private int result;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
}
