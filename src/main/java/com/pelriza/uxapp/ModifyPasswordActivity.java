/*
 * Changes the logged-in user's password from three inputs: current, new and repeated. The confirm
 * button validates on the main thread, then a background task calls AuthManage.modifyPassWrod with
 * the phone in ConstUtils.USERTEL, the current password and the new one. On success
 * ConstUtils.PASSWORD is updated and a success screen opens with a title extra; on failure an
 * error message is shown for the returned code.
 */
package com.pelriza.uxapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.evtazo.utils.ValidateUtils;
import com.pelriza.uxapp.authmanage.engine.AuthManage;
import com.pelriza.uxapp.global.BaseApplication;

public class ModifyPasswordActivity extends BaseActivity {

	private Button bt_modifypassword_confirm;
	
	private EditText et_modifypassword_currentpassword, et_modifypassword_newpassword,
		et_modifypassword_repeatpassword;

	/**
	 * Set on each confirm click; newPassword is read again in onPostExecute to update
	 * ConstUtils.PASSWORD.
	 */
	private String currentPassword, newPassword, repeatPassword;

	private Context mContext = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		BaseApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		
		View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
		TextView headTitleView = (TextView) custView.findViewById(R.id.view_actionbar_title);
		headTitleView.setText("修改密码");
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		
		initWidget();
	}
	
	private void initWidget()
	{
		et_modifypassword_currentpassword = (EditText) findViewById(R.id.et_modifypassword_currentpassword);
		et_modifypassword_newpassword = (EditText) findViewById(R.id.et_modifypassword_newpassword);
		et_modifypassword_repeatpassword = (EditText) findViewById(R.id.et_modifypassword_repeatpassword);
		bt_modifypassword_confirm = (Button) findViewById(R.id.bt_modifypassword_confirm);
		bt_modifypassword_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPassword = et_modifypassword_currentpassword.getText().toString().trim();
				newPassword = et_modifypassword_newpassword.getText().toString().trim();
				repeatPassword = et_modifypassword_repeatpassword.getText().toString().trim();
				// The checks run when isNoneEmpty finds all three fields filled. Each length is
				// checked in turn, then the new and repeated passwords must match. Only the first
				// failing rule is shown.
				if (ValidateUtils.isNoneEmpty(currentPassword, newPassword, repeatPassword)) {
					if (!ValidateUtils.IsPassword(currentPassword)) {
						Toast.makeText(mContext, "您的密码长度不能小于6位",
								Toast.LENGTH_SHORT).show();
					} else if (!ValidateUtils.IsPassword(newPassword)) {
						Toast.makeText(mContext, "您的手机新密码长度不能小于6位",
								Toast.LENGTH_SHORT).show();
					} else if (!ValidateUtils.IsPassword(repeatPassword)) {
						Toast.makeText(mContext, "您的确认密码长度不能小于6位",
								Toast.LENGTH_SHORT).show();
					} else if (!ValidateUtils.isMatch(newPassword,
							repeatPassword)) {
						Toast.makeText(mContext, "您两次输入的密码不一致",
								Toast.LENGTH_SHORT).show();
					} else {
						// Only the current and new passwords are sent; the repeat serves just the
						// match check.
						new WaitingAsyncTask(mContext).execute(
								currentPassword, newPassword);
					}
				} else {
					// Shown when any of the three trimmed fields is empty.
					MessageUtils.showShortMsg(mContext, "请完善修改密码信息");
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent();
			// Unlike the login and profile screens, Up starts MainActivity without CLEAR_TOP and
			// then finishes this one.
			intent.setClass(mContext, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private final class WaitingAsyncTask extends
			AsyncTask<String, Integer, Integer> {

		private Context context;
		private Dialog progressDialog;

		public WaitingAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog with a transparent window background shows the loading layout while the
			// request runs.
			progressDialog = new Dialog(context, R.style.loading_dialog);
			progressDialog.setContentView(R.layout.layout_loadingdialog);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			int resultCode = AuthManage.modifyPassWrod(ConstUtils.USERTEL, arg0[0],
					arg0[1]);
			// Any negative result is replaced by ConstUtils.PELRIZA_ERRNO_MOD_PASS, while
			// non-negative codes pass through. Example: -7 becomes that constant, 0 stays 0.
			return resultCode >= 0 ? resultCode : ConstUtils.PELRIZA_ERRNO_MOD_PASS;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result >= 0) {
				// The stored password changes only after the server returned a non-negative code.
				ConstUtils.PASSWORD = newPassword;
				Intent intent = new Intent(mContext,RegisteSuccessActivity.class);
				intent.putExtra("successTitle","修改密码");
				startActivity(intent);
				finish();
			} else {
				MessageUtils.showErrorMsgFromServer(mContext, result);
			}
			progressDialog.dismiss();
		}
	}

}
