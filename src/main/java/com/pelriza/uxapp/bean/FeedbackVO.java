/*
 * Holds one feedback item's id and state, along with the reply's content and time, all as
 * unchecked strings.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class FeedbackVO implements Serializable{

	private String id;
	private String state;
	/**
	 * The snake_case field names carry over into getReply_content and setReply_time, so renaming a
	 * field means renaming its accessors as well.
	 */
	private String reply_content;
	private String reply_time;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public String getReply_time() {
		return reply_time;
	}
	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}
}
