/*
 * Reuses CarTypeActivity.showList for its list. It queries by the brand id extra, which is 0 when
 * absent, and aliases ID to _id because the cursor adapter needs that column. The clicked row's id
 * is the sub-brand id that is passed on; the letter is forwarded unchanged from this screen's own
 * intent.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelriza.uxapp.MainActivity;

/**
 * Second step of the car type choice: the sub-brands (CAR_SUBBRAND) of the brand "id". A
 * sub-brand opens CarStyleActivity with its "id" and the brand's "letter".
 */
public class CarSubTypeActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		CarTypeActivity.showList(this, "选择车系", MainActivity.db1.rawQuery(
				"select ID as _id, SUBBRAND from CAR_SUBBRAND where BRAND_ID = ? order by ID",
				new String[] { String.valueOf(getIntent().getIntExtra("id", 0)) }), "SUBBRAND")
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(CarSubTypeActivity.this, CarStyleActivity.class);
						intent.putExtra("id", (int) id);
						intent.putExtra("letter", getIntent().getStringExtra("letter"));
						startActivityForResult(intent, 0);
					}
				});
	}
}
