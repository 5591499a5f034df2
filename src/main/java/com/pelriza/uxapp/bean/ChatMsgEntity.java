/*
 * Holds one chat message for ChatMsgViewAdapter. When msgType is true the message is incoming and
 * drawn on the left. When isSpx is true, text holds a voice file path, not message words.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class ChatMsgEntity implements Serializable{

	private String id;
	private String name;
	private String date;
	private String text;
	private String time;
	private boolean msgType;
	/**
	 * Defaults to false, so an entity with only its text set is shown as a text message.
	 */
	private boolean isSpx;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public boolean getMsgType() {
		return msgType;
	}
	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
	public boolean getIsSpx() {
		return isSpx;
	}
	public void setIsSpx(boolean isSpx) {
		this.isSpx = isSpx;
	}
}
