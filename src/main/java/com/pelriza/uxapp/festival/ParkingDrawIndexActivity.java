/*
 * Displays the parking_draw_index_activity layout as this screen's content, with no further setup
 * in onCreate.
 */
package com.pelriza.uxapp.festival;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelriza.uxapp.R;

public class ParkingDrawIndexActivity extends Activity {
	
	private ImageView mImgDrawStart;
	private Intent intent;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_draw_index_activity);
	}
}
