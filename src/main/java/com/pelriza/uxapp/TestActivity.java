/*
 * Plain activity that shows the test layout and does nothing else.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
	}
}
