/*
 * Resets a forgotten password. It validates a phone number and two password fields, then runs an
 * AsyncTask that requests a code with AuthManage.getCode, verifies it with getVerifyCode and
 * submits the phone, code and new password through appRegister. On a non-negative result it stores
 * the credentials in the ConstUtils static fields and in local storage, opens
 * RegisteSuccessActivity with a title extra and finishes. The options menu is rebuilt on each
 * resume from ConstUtils.ISLOGIN, the same way as on the other screens.
 */
package com.pelriza.uxapp;

import android.annotation.SuppressLint;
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.evtazo.utils.MethodUtils;
import com.evtazo.utils.ValidateUtils;
import com.pelriza.uxapp.authmanage.engine.AuthManage;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_forgetpassword_loginname;
	private EditText et_forgetpassword_newpassword;
	private EditText et_forgetpassword_confirmpassword;
	private Button bt_forgetpassword_confirm;

	/**
	 * Filled in onClick and read later in WaitingAsyncTask.onPostExecute, so the saved credentials
	 * are the values from the moment of the click.
	 */
	private String login_usertel, login_password;
	private String re_password;

	private Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);

		View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
		TextView mTextView = (TextView) custView.findViewById(R.id.view_actionbar_title);
		mTextView.setText("忘记密码");

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		initWidget();
	}

	/**
	 * 初始化组件
	 */
	private void initWidget() {
		et_forgetpassword_loginname = (EditText) findViewById(R.id.et_forgetpassword_loginname);
		et_forgetpassword_newpassword = (EditText) findViewById(R.id.et_forgetpassword_newpassword);
		et_forgetpassword_confirmpassword = (EditText) findViewById(R.id.et_forgetpassword_confirmpassword);
		bt_forgetpassword_confirm = (Button) findViewById(R.id.bt_forgetpassword_confirm);
		bt_forgetpassword_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_forgetpassword_confirm:
			// Trimming keeps leading and trailing spaces out of both the phone number and the
			// passwords.
			login_usertel = et_forgetpassword_loginname.getText().toString().trim();
			login_password = et_forgetpassword_newpassword.getText().toString().trim();
			re_password = et_forgetpassword_confirmpassword.getText().toString().trim();
			// The checks run in a fixed order: not empty, phone format, new password, confirm
			// password, then match. Each failure shows one toast and stops, so a mismatch is only
			// reported after both passwords pass IsPassword.
			if (ValidateUtils.isNoneEmpty(login_usertel, login_password, re_password)) {
				if (ValidateUtils.isCellphone(login_usertel)) {
					if (ValidateUtils.IsPassword(login_password)) {
						if (ValidateUtils.IsPassword(re_password)) {
							if (ValidateUtils.isMatch(login_password, re_password)) {
								// The phone number becomes params[0] and the new password
								// params[1] in doInBackground.
								new WaitingAsyncTask(mContext).execute(login_usertel, login_password);
							} else {
								Toast.makeText(mContext, "您两次输入的密码不一致", Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							Toast.makeText(mContext, "您的确认密码长度不能小于6位", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						Toast.makeText(mContext, "您的密码长度不能小于6位", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(mContext, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				MessageUtils.showShortMsg(mContext, "请完善找回密码信息");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重载方法，使树状列表菜单变得可见
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		// Re-runs onPrepareOptionsMenu, so a login completed elsewhere is reflected when this
		// screen returns.
		invalidateOptionsMenu();// 刷新菜单
	}

	/**
	 * 重载方法，去掉系统默认上边的列表菜单
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing stops the items from being duplicated on each invalidation.
		menu.clear();
		SubMenu listMenu = menu.addSubMenu("列表");
		if (ConstUtils.ISLOGIN) {
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER, 1, "个人中心");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD, 2, "修改密码");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO, 3, "关于优行");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT, 4, "退出登录");
			MenuItem subListMenuItem = listMenu.getItem();
			subListMenuItem.setIcon(R.drawable.ic_menu_person);
			subListMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT, 1, "登录");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT, 2, "注册");
			MenuItem subListMenuItem = listMenu.getItem();
			subListMenuItem.setIcon(R.drawable.ic_menu_list);
			subListMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	/**
	 * 重载方法，给树状列表的菜单添加事件
	 */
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
			// Here the personal centre opens directly, with no customer object passed as an extra.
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
			intent.setClass(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}

	/**
	 * 获取code对象的异步访问服务端
	 */
	private final class WaitingAsyncTask extends AsyncTask<String, Integer, Integer> {
		private Dialog progressDialog;
		private Context context;

		public WaitingAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new Dialog(context, R.style.loading_dialog);
			progressDialog.setContentView(R.layout.layout_loadingdialog);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// -1 is returned when no code is obtained or verification is negative, and
			// onPostExecute treats any negative value as failure.
			int loginCode = -1;
			// The three server calls run in sequence, and each of the later two needs the code
			// returned here.
			String code = AuthManage.getCode(params[0], 1);
			if (!TextUtils.isEmpty(code)) {
				int veryCode = AuthManage.getVerifyCode(params[0], code, 1);
				if (veryCode >= 0) {
					// The value from appRegister goes straight to onPostExecute as the result.
					return AuthManage.appRegister(params[0], code, params[1], 1, 0);
				}
			} else {
				// doInBackground is off the UI thread, so the toast is posted with runOnUiThread.
				// Because -1 is then returned, onPostExecute also shows its failure toast.
				runOnUiThread(() -> MessageUtils.showShortMsg(mContext, "获取验证码失败"));
			}
			return loginCode;
		}

		// 页面交互
		@Override
		protected void onPostExecute(Integer result) {
			if (result >= 0) {
				// Setting the global login state makes every screen's onPrepareOptionsMenu show
				// the account entries from then on.
				ConstUtils.ISLOGIN = true;
				ConstUtils.USERTEL = login_usertel;
				ConstUtils.PASSWORD = login_password;
				// Also persists the credentials so they outlast this process.
				MethodUtils.saveLoginInfoToLocal(mContext, login_usertel, login_password);
				Intent intent = new Intent(mContext, RegisteSuccessActivity.class);
				intent.putExtra("successTitle", "找回密码");
				startActivity(intent);
				// Finishing removes the form from the back stack, so Back from the success screen
				// does not return to it.
				finish();
			} else {
				showToastMsg("注册失败，请检查您的注册信息");
			}
			// The dialog is dismissed on both paths, after any navigation has started.
			progressDialog.dismiss();
		}
	}
}
