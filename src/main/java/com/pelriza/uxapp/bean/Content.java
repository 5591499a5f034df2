/*
 * An immutable triple of letter, name and id; CarStyleAdapter lists items by name.
 */
package com.pelriza.uxapp.bean;

import java.io.Serializable;

public class Content implements Serializable{

	private String letter;
	private String name;
	private int id;
	
	/**
	 * All three values are fixed here because there are no setters.
	 */
	public Content(String letter, String name, int id) {
		this.letter = letter;
		this.name = name;
		this.id = id;
	}
	public String getLetter() {
		return letter;
	}
	public String getName() {
		return name;
	}
	public int getId() {
		return id;
	}
}
