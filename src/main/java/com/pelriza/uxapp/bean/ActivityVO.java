/*
 * Holds one activity record as twelve strings set once in the constructor. Only images and url can
 * be read back, and Person adds getImage on top of images.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class ActivityVO implements Serializable{

	private String id;
	private String name;
	private String create_time;
	private String start_date;
	private String end_date;
	private String start_time;
	private String end_time;
	private String type;
	private String status;
	private String url;
	private String images;
	private String memo;
	
	/**
	 * Each argument is stored as given, with no null or format checks. There are no setters, so
	 * the values never change after construction.
	 */
	public ActivityVO(String id, String name, String create_time,
			String start_date, String end_date, String start_time,
			String end_time, String type, String status, String url,
			String images, String memo) {
		this.id = id;
		this.name = name;
		this.create_time = create_time;
		this.start_date = start_date;
		this.end_date = end_date;
		this.start_time = start_time;
		this.end_time = end_time;
		this.type = type;
		this.status = status;
		this.url = url;
		this.images = images;
		this.memo = memo;
	}
	public String getImages() {
		return images;
	}
	public String getUrl() {
		return url;
	}
}
