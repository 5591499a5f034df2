/*
 * View subclass with only the XML-inflation constructor, so a layout can place and size it.
 */
package com.pelriza.uxapp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Place of the A-Z index bar beside the car type list; it draws nothing.
 */
public class SideBar extends View {

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
