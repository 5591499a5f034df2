/*
 * Adds a getImage accessor to the activity entry; every field, its storage and the constructor's
 * checks come from ActivityVO.
 */
package com.pelriza.uxapp;

import com.pelriza.uxapp.bean.ActivityVO;

/**
 * One entry of the activity list, as BalanceInquiryActivity reads it.
 */
public class Person extends ActivityVO {

	public Person(String id, String name, String create_time,
			String start_date, String end_date, String start_time,
			String end_time, String type, String status, String url,
			String images, String memo) {
		// All twelve values go to ActivityVO unchanged and in the same order.
		super(id, name, create_time, start_date, end_date, start_time,
				end_time, type, status, url, images, memo);
	}

	/** The images: a comma-separated list of "host/path" entries. */
	public String getImage() {
		return getImages();
	}
}
