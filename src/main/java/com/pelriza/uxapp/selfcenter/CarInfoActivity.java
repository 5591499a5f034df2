/*
 * Offers buttons that open editor screens for a car's plate, type, engine number and frame number.
 * Editors are opened with startActivity, so no values come back and the labels here never change.
 * The plate, engine and frame editors learn which field they edit from the "action" extra (5, 8,
 * 9) plus title and hint resource ids.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelriza.uxapp.R;

public class CarInfoActivity extends Activity {
	private TextView mTxtAppTitle	= null;
	private EditText mEditValue		= null;
	private Button mBtnCancel		= null;
	private Button mBtnEditCarNum	= null;
	private Button mBtnEditCarType	= null;
	private Button mBtnEditCarRegister	= null;  // 车辆登记时间
	private Button mBtnEditEngineNum	= null; // 发动机号
	private Button mBtnEditKeelNum		= null;  // 车架号
	private Button mBtnEditMyCarImg		= null; // 爱车图片
	
	private Intent intent = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.car_info_activity);
		
		mTxtAppTitle = (TextView)findViewById(R.id.txtCiAppTitle);
		mTxtAppTitle.setText(R.string.car_info_title);
		
		mBtnCancel = (Button)findViewById(R.id.ciBtnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK with an intent that carries no extras, so the caller receives
				// no data.
				intent = new Intent();
				intent.setClass(CarInfoActivity.this, SelfInfoActivity.class);
				CarInfoActivity.this.setResult(RESULT_OK, intent);
				CarInfoActivity.this.finish();
			}
		});
		mBtnEditCarNum = (Button)findViewById(R.id.btnEditCarNum);
		mBtnEditCarNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				// Action code 5 here, whereas AddCarActivity uses 10 for the same editor; no
				// current value is passed to prefill.
				intent.putExtra("action", 5);
				intent.putExtra("title", R.string.car_num_title);
				intent.putExtra("hint", R.string.txt_car_num_hint);
				intent.setClass(CarInfoActivity.this, ModInfoActivity.class);
				CarInfoActivity.this.startActivity(intent);
			}
		});
		mBtnEditCarType = (Button)findViewById(R.id.btnEditCarType);
		mBtnEditCarType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				intent = new Intent();
				// Unlike AddCarActivity, this does not set MainActivity.PLATENUM before opening
				// the type list.
				intent.setClass(CarInfoActivity.this, CarTypeActivity.class);
				CarInfoActivity.this.startActivity(intent);
			}
		});
		mBtnEditCarRegister = (Button)findViewById(R.id.btnEditCarRegister);
		mBtnEditCarRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mBtnEditEngineNum = (Button)findViewById(R.id.btnEditEngineNum);
		mBtnEditEngineNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				// Neither plateNum nor value extras are passed, unlike the same editor opened from
				// AddCarActivity.
				intent.putExtra("action", 8);
				intent.putExtra("title", R.string.engine_num_title);
				intent.putExtra("hint", R.string.txt_car_engine_hint);
				intent.setClass(CarInfoActivity.this, ModInfoActivity.class);
				CarInfoActivity.this.startActivity(intent);
			}
		});
		mBtnEditKeelNum = (Button)findViewById(R.id.btnEditKeelNum);
		mBtnEditKeelNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.putExtra("action", 9);
				intent.putExtra("title", R.string.keel_num_title);
				intent.putExtra("hint", R.string.txt_car_keel_hint);
				intent.setClass(CarInfoActivity.this, ModInfoActivity.class);
				CarInfoActivity.this.startActivity(intent);
			}
		});
		mBtnEditMyCarImg = (Button)findViewById(R.id.btnEditMyCarImg);
		mBtnEditMyCarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
