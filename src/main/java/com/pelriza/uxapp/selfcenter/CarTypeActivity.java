/*
 * Lists brands from MainActivity.db1 sorted by ABBREVIATE and then ID, so brands with the same
 * index letter stay together. showList is the list builder shared with CarSubTypeActivity. It sets
 * the layout and title and binds a SimpleCursorAdapter over the given column. Its flags value of 0
 * means the adapter does not requery the cursor on its own.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;

/**
 * First step of the car type choice: the brands (CAR_BRAND). A brand opens its sub-brands with
 * its "id" and index "letter".
 */
public class CarTypeActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		showList(this, "选择品牌", MainActivity.db1.rawQuery(
				"select ID as _id, BRAND, ABBREVIATE from CAR_BRAND order by ABBREVIATE, ID", null), "BRAND")
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The adapter returns its cursor already moved to the clicked position, so
						// the letter is read from that row.
						Cursor brand = (Cursor) parent.getItemAtPosition(position);
						Intent intent = new Intent(CarTypeActivity.this, CarSubTypeActivity.class);
						// id is the row's _id, which is the brand ID, narrowed to int for the
						// extra.
						intent.putExtra("id", (int) id);
						intent.putExtra("letter", brand.getString(brand.getColumnIndex("ABBREVIATE")));
						startActivity(intent);
					}
				});
	}

	/** Shows the rows of a cursor (with an _id column) by one column under a title. */
	static ListView showList(Activity screen, String title, Cursor cursor, String column) {
		screen.setContentView(R.layout.car_brand_activity);
		((TextView) screen.findViewById(R.id.txtCbAppTitle)).setText(title);
		ListView list = (ListView) screen.findViewById(R.id.listCarBrand);
		list.setAdapter(new SimpleCursorAdapter(screen, android.R.layout.simple_list_item_1, cursor,
				new String[] { column }, new int[] { android.R.id.text1 }, 0));
		return list;
	}
}
