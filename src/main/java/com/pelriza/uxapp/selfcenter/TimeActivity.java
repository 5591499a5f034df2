/*
 * Shows a DatePicker and, on OK, formats the chosen date and passes it to ModInfoActivity.save
 * with the current plate. The network call, the result and the error toasts are therefore those of
 * that method.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;

import java.util.Locale;

/**
 * Picks the registration date of the car in MainActivity.PLATENUM (car field 7); returns
 * RESULT_OK with "action" 7 and "value" yyyy-MM-dd. The title is the string id "title".
 */
public class TimeActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.time_activity);
		((TextView) findViewById(R.id.txtTmAppTitle)).setText(getIntent().getIntExtra("title", 0));
		final DatePicker picker = (DatePicker) findViewById(R.id.dpTmDate);
		findViewById(R.id.btnTmOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getMonth is zero-based, hence +1, so month index 0 becomes 01. Locale.US keeps
				// the digits ASCII, and zero padding keeps the fields fixed-width.
				String date = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(),
						picker.getMonth() + 1, picker.getDayOfMonth());
				ModInfoActivity.save(TimeActivity.this, MainActivity.PLATENUM, 7, date);
			}
		});
	}
}
