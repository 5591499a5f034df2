/*
 * Shows a form for a car's plate, type, registration date, engine number and frame number. The
 * form starts empty, or is filled from a CarVO in the "car" extra when the launch "action" is 11.
 * The plate, registration, engine and frame buttons open editors for a result, and
 * onActivityResult routes each returned "value" by its "action" code (10 plate, 6 type, 7
 * registration, 8 engine, 9 frame) into the matching button label. Every field except the plate
 * needs plateNum to be set first, and the type and registration paths also publish it through
 * MainActivity.PLATENUM.
 */
package com.pelriza.uxapp.selfcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.bean.CarVO;

import java.text.SimpleDateFormat;

public class AddCarActivity extends Activity {
	
	private TextView mTxtAppTitle	= null;
	private Button mBtnCancel		= null;
	private Button mBtnAddCarNum	= null;
	private Button mBtnAddCarType	= null;
	private Button mBtnAddCarRegister	= null;  // 车辆登记时间
	private Button mBtnAddEngineNum		= null; // 发动机号
	private Button mBtnAddKeelNum		= null;  // 车架号
	private Button mBtnAddMyCarImg		= null; // 爱车图片
	
	private Intent intent 		= null;
	
	/**
	 * Static, so it is shared by every instance of this screen; only the value 11 triggers the
	 * prefill in onCreate.
	 */
	private static int action 	= -1;
	
	private Cursor crrCarType	= null;
	/**
	 * Empty until a plate is known; the type, registration, engine and frame buttons test it with
	 * equals("") and show a prompt instead of opening their editors.
	 */
	private String plateNum     = "";
	/**
	 * Car passed in by the caller; when it is null, the plate editor gets a fixed default string
	 * and the engine and frame editors get an empty value.
	 */
	public CarVO vo             = null;
	
	private SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Created lazily by showConfirmDialog and reused for every prompt.
	 */
	private AlertDialog.Builder alertDialog = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.add_car_activity);
		
		mTxtAppTitle = (TextView)findViewById(R.id.txtAcAppTitle);
		mTxtAppTitle.setText(R.string.car_info_title);
		
		mBtnCancel = (Button)findViewById(R.id.acBtnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-enables the plate button, which is disabled once a plate is set, before
				// returning RESULT_OK to the caller.
				mBtnAddCarNum.setEnabled(true);
				intent = new Intent();
				intent.setClass(AddCarActivity.this, SelfInfoActivity.class);
				AddCarActivity.this.setResult(RESULT_OK, intent);
				AddCarActivity.this.finish();
				
			}
		});
		
		mBtnAddCarNum = (Button)findViewById(R.id.btnAddCarNum);
		mBtnAddCarNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				// Action 10 tags the request so onActivityResult treats the returned value as the
				// plate; request code 0 is not checked there.
				intent.putExtra("action", 10);
				intent.putExtra("title", R.string.car_num_title);
				intent.putExtra("hint", R.string.txt_car_num_hint);
				intent.putExtra("value", vo != null ? vo.getPlateNum() : "黑A");

				intent.setClass(AddCarActivity.this, ModInfoActivity.class);
				AddCarActivity.this.startActivityForResult(intent, 0);
			}
		});
		
		mBtnAddCarType = (Button)findViewById(R.id.btnAddCarType);
		mBtnAddCarType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				if (plateNum.equals("")) {
					showConfirmDialog("提示", "请输入车牌号");
				} else {

					// 发送车牌号码
					MainActivity.PLATENUM = plateNum;
					// CarTypeActivity is started without a result, so nothing comes back here from
					// it; CarStyleActivity, below, reads MainActivity.PLATENUM when it submits a
					// type.
					intent.setClass(AddCarActivity.this, CarTypeActivity.class);
					AddCarActivity.this.startActivity(intent);
				}
			}
		});
		
		mBtnAddCarRegister = (Button)findViewById(R.id.btnAddCarRegister);
		mBtnAddCarRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				if (plateNum.equals("")) {
					showConfirmDialog("提示", "请输入车牌号");
				} else {
					// Published for the screens opened from here, since TimeActivity receives only
					// the title extra.
					MainActivity.PLATENUM = plateNum;
					intent.putExtra("title", R.string.txt_car_register);
					intent.setClass(AddCarActivity.this, TimeActivity.class);
					AddCarActivity.this.startActivityForResult(intent, 0);
				}
			}
		});
		
		mBtnAddEngineNum = (Button)findViewById(R.id.btnAddEngineNum);
		mBtnAddEngineNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				if (plateNum.equals("")) {
					showConfirmDialog("提示", "请输入车牌号");
				} else {
					intent.putExtra("action", 8);
					intent.putExtra("title", R.string.engine_num_title);
					intent.putExtra("hint", R.string.txt_car_engine_hint);
					// The engine and frame editors get plateNum directly as an extra, along with
					// the action code and the current value to prefill.
					intent.putExtra("plateNum", plateNum);
					intent.putExtra("value", vo != null ? vo.getEngineCode() : "");
					intent.setClass(AddCarActivity.this, ModInfoActivity.class);
					AddCarActivity.this.startActivityForResult(intent, 0);
				}
			}
		});
		
		mBtnAddKeelNum = (Button)findViewById(R.id.btnAddKeelNum);
		mBtnAddKeelNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				if (plateNum.equals("")) {
					showConfirmDialog("提示", "请输入车牌号");
				} else {
					intent.putExtra("action", 9);
					intent.putExtra("title", R.string.keel_num_title);
					intent.putExtra("hint", R.string.txt_car_keel_hint);
					intent.putExtra("plateNum", plateNum);
					intent.putExtra("value", vo != null ? vo.getFrameCode() : "");
					intent.setClass(AddCarActivity.this, ModInfoActivity.class);
					AddCarActivity.this.startActivityForResult(intent, 0);
				}
			}
		});
		
		// The launch intent is read only after every button is bound, so the prefill below can
		// relabel buttons that already exist.
		intent = this.getIntent();
		action = intent.getIntExtra("action", -1);
		
		vo = intent.getParcelableExtra("car");
		switch (action) {
		case 11:
			// For an existing car, plateNum comes from the CarVO, which unlocks the other buttons.
			// The plate button is disabled here just as it is after a plate is entered.
			this.plateNum = vo.getPlateNum();
			mBtnAddCarNum.setText(getString(R.string.txt_car_num)+":" + vo.getPlateNum());
			mBtnAddCarNum.setEnabled(false);
			// Looks up the type name whose id equals the car's type code. If several rows match,
			// the last one wins; if none match, the label ends with an empty name.
			crrCarType = MainActivity.db1.query("CAR_TYPE", new String[] {"TYPE"}, "id=?", new String[] {vo.getCarType()}
						, null, null, null);
			String typeName = "";
			while (crrCarType.moveToNext()) {
				typeName = crrCarType.getString(crrCarType.getColumnIndex("TYPE"));
			}
			crrCarType.close();
			mBtnAddCarType.setText(getString(R.string.txt_car_type)+":" + typeName);
			
			// Keeps only the first 10 characters of the buy time, so a value shaped yyyy-MM-dd
			// HH:mm:ss shows as yyyy-MM-dd. The epoch date is shown blank, and the engine and
			// frame codes below are blanked when they equal "0".
			mBtnAddCarRegister.setText(getString(R.string.txt_car_register)+":" + (vo.getBuyTime().substring(0, 10).equals("1970-01-01") ? "" : vo.getBuyTime().substring(0, 10)));
			mBtnAddEngineNum.setText(getString(R.string.txt_car_engine)+":" + (vo.getEngineCode().equals("0") ? "" : vo.getEngineCode()));
			mBtnAddKeelNum.setText(getString(R.string.txt_car_keel)+":" + (vo.getFrameCode().equals("0") ? "" : vo.getFrameCode()));
			break;
		default:
			// nothing to do here
			break;
		}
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("yuanlins", "requestCode = " + requestCode + "  resultCode = " +resultCode);
	    switch (resultCode) {
	        case RESULT_OK:
	        	// This local shadows the static field; it comes from the editor's result and picks
	        	// which label receives the returned value.
	        	int action = data.getIntExtra("action", -1);
	        	String value = data.getStringExtra("value");
	            switch (action) {
	                case 10:
	                	Log.i("yuanlins","add car num " +value);
	                	// Storing the plate unlocks the other field buttons, and disabling the
	                	// plate button stops it being edited again on this screen.
	                	this.plateNum = value;
	                    mBtnAddCarNum.setText(getString(R.string.txt_car_num)+":" + value);
	                    mBtnAddCarNum.setEnabled(false);
	                    break;
	                case 6:
	                    mBtnAddCarType.setText(getString(R.string.txt_car_type)+":" + value);
	                    break;
	                case 7:
	                	mBtnAddCarRegister.setText(getString(R.string.txt_car_register)+":" + value);
	                    break;
	                
	                case 8:
	                	mBtnAddEngineNum.setText(getString(R.string.txt_car_engine)+":" + value);
	                    break;
	                    
	                case 9:
	                	mBtnAddKeelNum.setText(getString(R.string.txt_car_keel)+":" + value);
	                    break;
	            }
	            break;
	    default:
		// Any other result code, such as a cancelled editor, leaves every label unchanged.
		Log.i("yuanlins", resultCode+ " -------------- ");
		break;
	    }
	}
	
	public void showConfirmDialog(String title ,String content) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		// Title and message are reset on each call, and show() builds a new dialog from the shared
		// builder. The empty positive handler just lets the button dismiss the dialog.
		alertDialog.setTitle(title).setMessage(content)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
       });
       alertDialog.show();
	}
}
