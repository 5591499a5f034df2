/*
 * Edits one customer profile field chosen by the action extra, using the title and hint extras for
 * the header and the input. Saving checks that the text is non-empty and, for email and QQ, its
 * format; then a background task writes the value into the passed CustomerVO and sends it to
 * PersonManage.updateCustomer under the logged-in phone in ConstUtils.USERTEL. On success the
 * changed bean is returned with RESULT_OK, so a caller receives it only if it started this screen
 * for a result.
 */
package com.pelriza.uxapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.ValidateUtils;
import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.personmanage.engine.PersonManage;

public class ModInfoActivity extends BaseActivity {

	/**
	 * Received under the userBean extra; doInBackground changes it and onPostExecute sends it back
	 * under UserBean.
	 */
	private CustomerVO cVO;

	private EditText mEditValue = null;
	private Button mBtnSaveInfo = null;

	private Intent intent = null;
	/**
	 * -1 when the extra is absent; doInBackground then sends no update and returns -1, which shows
	 * the busy message.
	 */
	private int action = -1;
	public String value;
	public String plate_num;
	public String telNum;

	private Context mContext = ModInfoActivity.this;
	private String headTitle;
	private String field_edit_hint;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		intent = getIntent();
		action = intent.getIntExtra("action", -1);
		cVO = (CustomerVO) intent.getSerializableExtra("userBean");
		headTitle = intent.getStringExtra("title");
		field_edit_hint = intent.getStringExtra("hint");

		setContentView(R.layout.layout_modinfo);

		View custView = View.inflate(mContext, R.layout.view_actionbar_head,
				null);
		TextView headTitleView = (TextView) custView
				.findViewById(R.id.view_actionbar_title);
		headTitleView.setText(headTitle);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		mEditValue = (EditText) findViewById(R.id.editValue);
		mEditValue.setHint(field_edit_hint);
		mBtnSaveInfo = (Button) findViewById(R.id.btnSaveInfo);
		mBtnSaveInfo.setOnClickListener(new View.OnClickListener() {
			/*
			 * 保存当前修改信息到服务端
			 */
			@Override
			public void onClick(View v) {
				String value = mEditValue.getText().toString().trim();
				// Every action requires non-empty text; only email and QQ get a format check, so a
				// name passes as any non-empty string.
				if (TextUtils.isEmpty(value)) {
					showToastMsg("修改信息不能为空");
				} else {
					switch (action) {
					case ConstUtils.ACTION_EDIT_USER_EMAIL_REQUEST:
						if (!ValidateUtils.isEmail(value)) {
							showToastMsg("您的邮箱格式不正确，请重新输入");
							return;
						}
						break;
					case ConstUtils.ACTION_EDIT_USER_QQ_REQUEST:
						if (!ValidateUtils.isQQ(value)) {
							showToastMsg("您的QQ号码格式不正确，请重新输入");
							return;
						}
						break;
					default:
						break;
					}
					// Reached only when the switch above did not return early.
					new WaitingAsyncTask(mContext).execute(value);
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT:
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT:
			intent.setClass(mContext, RegisteActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER:
			intent.setClass(mContext, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD:
			intent.setClass(mContext, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT:
			exit(this);
			break;
		case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO:
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case android.R.id.home:
			// Up returns to an existing MainActivity with CLEAR_TOP and closes this screen.
			intent.setClass(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		// Always true, so every menu event is consumed here and never passed to the superclass.
		return true;
	}

	private final class WaitingAsyncTask extends
			AsyncTask<String, Integer, Integer> {

		private Context context;
		private Dialog progressDialog;

		/**
		 * 执行信息修改接口
		 * 
		 * @param context
		 */
		public WaitingAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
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
			// Starts at -1 so an action with no case here reports failure.
			int iError = -1;
			switch (action) {
			case ConstUtils.ACTION_EDIT_USER_NAME_REQUEST:
				cVO.setUserName(arg0[0]);
				// The second argument selects the field: 0 for name, 2 for email and 3 for QQ, as
				// these three cases use it.
				iError = PersonManage
						.updateCustomer(ConstUtils.USERTEL, 0, arg0[0]);
				break;
			case ConstUtils.ACTION_EDIT_USER_EMAIL_REQUEST:
				cVO.setEmail(arg0[0]);
				iError = PersonManage
						.updateCustomer(ConstUtils.USERTEL, 2, arg0[0]);
				break;
			case ConstUtils.ACTION_EDIT_USER_QQ_REQUEST:
				cVO.setQq(arg0[0]);
				iError = PersonManage
						.updateCustomer(ConstUtils.USERTEL, 3, arg0[0]);
				break;
			default:
				break;
			}
			return iError;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result >= 0) {
				// A success with a null bean shows nothing and leaves the screen open; only the
				// dialog is dismissed.
				if (cVO != null) {
					Toast.makeText(ModInfoActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context,
							PersonalInfoActivity.class);
					intent.putExtra("UserBean", cVO);
					// Hands the changed bean back through the result intent; naming
					// PersonalInfoActivity on that intent does not start it.
					ModInfoActivity.this.setResult(RESULT_OK, intent);
					ModInfoActivity.this.finish();
				}
			} else {
				// Every negative code gives the same busy-network message; the code itself is not
				// shown.
				Toast.makeText(ModInfoActivity.this, "网络繁忙，请稍后再试",
						Toast.LENGTH_LONG).show();
			}
			progressDialog.dismiss();
		}
	}
}
