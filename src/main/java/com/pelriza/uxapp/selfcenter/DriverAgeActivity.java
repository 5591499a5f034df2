/*
 * Sets action 4 on its own intent before calling super.onCreate, which reads that extra, so this
 * order must stay.
 */
package com.pelriza.uxapp.selfcenter;

import android.os.Bundle;

/**
 * Edits the driving years: field 4 of the profile, through ModInfoActivity's form.
 */
public class DriverAgeActivity extends ModInfoActivity {

	@Override
	public void onCreate(Bundle icicle) {
		getIntent().putExtra("action", 4);
		super.onCreate(icicle);
	}
}
