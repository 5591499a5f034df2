/*
 * Personal center screen showing the logged-in phone number and avatar, with buttons to change the
 * password, edit profile info and log out. Log out confirms, then saves a config with an empty
 * tel_num and is_login "0". It clears MainActivity's static login fields, selects tab 0 and
 * finishes. onResume reloads the config into those statics, then refreshes the number and avatar
 * so changes made in sub-screens show.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriza.uxapp.selfcenter.SelfInfoActivity;
import com.pelriza.uxapp.utils.ImageUtils;

import java.util.Properties;

public class SelfCenterActivity extends Activity {
	private TextView mTxtAppTitle = null;
	private TextView mTxtScTelNum = null;
	private Button mBtnAppCancel = null;
	private Button mBtnModifyPass = null;
	private Button mBtnMySelfInfo = null;
	private Button mBtnCancel = null;
	private ImageView imgPerson;
	public AlertDialog.Builder alertDialog = null;
	public Intent intent = null;
	public Properties prop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_center_activity);
		mTxtAppTitle = (TextView) findViewById(R.id.txtScAppTitle);
		mTxtAppTitle.setText("个人中心");
		mTxtScTelNum = (TextView) findViewById(R.id.txtScTelNum);
		mTxtScTelNum.setText(MainActivity.TELNUM);
		mBtnCancel = (Button) findViewById(R.id.sfBtnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jumpView();
			}
		});
		mBtnModifyPass = (Button) findViewById(R.id.btnModifyPass);
		mBtnModifyPass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(SelfCenterActivity.this, ModPassActivity.class);
				startActivity(intent);
			}
		});
		mBtnAppCancel = (Button) findViewById(R.id.btnAppCancel);
		mBtnAppCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showConfirmDialog("提示", "确认要退出吗？");
			}
		});
		mBtnMySelfInfo = (Button) findViewById(R.id.btnSelfInfo);
		mBtnMySelfInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(SelfCenterActivity.this, SelfInfoActivity.class);
				startActivity(intent);
			}
		});
		
		imgPerson = (ImageView)findViewById(R.id.imgPerson);
		
		// The avatar path is the external storage root + "/UXApp/" + phone number + "person.png",
		// with no separator before "person.png". If no bitmap loads, the layout's default image
		// stays.
		Bitmap bitmap = ImageUtils.getLoacalBitmap(
				 		Environment.getExternalStorageDirectory() + "/UXApp/" + MainActivity.TELNUM + "person.png");
		if(bitmap!=null)
		{
			imgPerson.setImageBitmap(bitmap);
		}
	}

	private void showConfirmDialog(String ref, String str) {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this);
		}
		// alertDialog is reused, so both buttons are set again on every call. Cancel only closes
		// the dialog.
		alertDialog.setTitle(ref).setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prop = AppConfig.loadConfig(SelfCenterActivity.this,
								"/data/data/com.pelriza.uxapp/config.properties");
						// The loaded properties are replaced, so the saved file holds only the
						// blank tel_num and is_login "0".
						prop = new Properties();
						prop.put("tel_num", "");
						prop.put("is_login", "0");
						AppConfig.saveConfig(SelfCenterActivity.this, "/data/data/com.pelriza.uxapp/config.properties", prop);

						// The statics are cleared after saving, so MainActivity and the next
						// onResume both see the logged-out state.
						MainActivity.TELNUM = "";
						MainActivity.isLogin = "0";
						MainActivity.checkedView("A_TAB", 0);
						jumpView();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载配置信息
		prop = AppConfig.loadConfig(this, "/data/data/com.pelriza.uxapp/config.properties");

		// If loadConfig returns null, the statics keep their current values. A config without
		// these keys sets them to null.
		if (prop != null) {
			MainActivity.TELNUM = (String) prop.get("tel_num");
			MainActivity.isLogin = (String) prop.get("is_login");
		}
		mTxtScTelNum.setText(MainActivity.TELNUM);
		
		// Reloaded here because SelfInfoActivity may have changed the avatar file. A missing file
		// keeps the last shown image.
		Bitmap bitmap = ImageUtils.getLoacalBitmap(
		 		Environment.getExternalStorageDirectory() + "/UXApp/" + MainActivity.TELNUM + "person.png");
		if(bitmap!=null)
		{
			imgPerson.setImageBitmap(bitmap);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void jumpView() {
		// intent is the last Intent used to open a sub-screen, or null if none was opened. It goes
		// back as the result data with RESULT_OK.
		setResult(RESULT_OK, intent);
		finish();
	}
}
