/*
 * Shows a phone-and-password login screen, checks the input on the main thread, then runs the
 * login and a bound-card fetch in a background task. A saved phone number, when there is one, is
 * prefilled. The loginFrom extra read in onCreate decides where a successful login leads: with the
 * default -1 the screen just closes, otherwise it opens the card list screen. On success the
 * trimmed phone and password are copied into the static ConstUtils fields, and ISLOGIN is set.
 */
package com.pelriza.uxapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.evtazo.utils.MethodUtils;
import com.evtazo.utils.ValidateUtils;
import com.pelriza.uxapp.authmanage.engine.AuthManage;
import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.cardmanage.engine.CardManage;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The activity itself, used as the context for views, toasts, dialogs and intents.
	 */
	private Context mContext = LoginActivity.this;
	
	private ImageButton ib_login_deleteusername;
	private ImageButton ib_login_deletepassword;
	private EditText et_login_loginname;
	private EditText et_login_loginpassword;
	private Button bt_login_login;
	private Button bt_login_forgetpassword;
	private Button bt_login_registe;
	
	/**
	 * Hold the last trimmed input; onPostExecute reads both to fill ConstUtils, so they should not
	 * change while a login task is running.
	 */
	private String login_username = "";
	private String login_password = "";
	
	/**
	 * Written on the background thread by doInBackground: first the appLogin code, then, if that
	 * is not negative, the card list's error code.
	 */
	private int loginCode = -1; // record loginstatus
	/**
	 * -1 means the screen was opened without a loginFrom extra; any other value sends a successful
	 * login on to the card list.
	 */
	private int loginFrom = -1; // record the event before login
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Replaces the default action bar title with a custom view holding a fixed title; the
		// home-as-up arrow enabled below is handled in onOptionsItemSelected.
		View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
		TextView headTitleView = (TextView) custView.findViewById(R.id.view_actionbar_title);
		headTitleView.setText("登录");
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		
		/* from where */
		loginFrom = getIntent().getIntExtra("loginFrom", -1);
		
		/* set input method state */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		/* default info */
		Map<String,String> loginInfoMap = MethodUtils.getLoginInfo(mContext);
		// Only a non-empty saved map gives a username; it must be read before initWidget, which
		// copies it into the name field.
		if(!loginInfoMap.isEmpty()) login_username = loginInfoMap.get("usertel");

		/* init widget */
		initWidget();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		// Up returns to MainActivity; CLEAR_TOP removes activities above an existing MainActivity
		// instance instead of stacking a new copy.
		case android.R.id.home:
			intent.setClass(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		et_login_loginname = (EditText) findViewById(R.id.et_login_loginname);
		if(!TextUtils.isEmpty(login_username))
			et_login_loginname.setText(login_username);
		et_login_loginpassword = (EditText) findViewById(R.id.et_login_loginpassword);
		ib_login_deleteusername = (ImageButton) findViewById(R.id.ib_login_deleteusername);
		ib_login_deletepassword = (ImageButton) findViewById(R.id.ib_login_deletepassword);
		bt_login_login = (Button) findViewById(R.id.bt_login_login);
		bt_login_forgetpassword = (Button) findViewById(R.id.bt_login_forgetpassword);
		bt_login_registe = (Button) findViewById(R.id.bt_login_registe);
		
		ib_login_deleteusername.setOnClickListener(this);
		ib_login_deletepassword.setOnClickListener(this);
		bt_login_login.setOnClickListener(this);
		bt_login_forgetpassword.setOnClickListener(this);
		bt_login_registe.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Clearing a field resets the text, the stored value and the hint together.
		case R.id.ib_login_deleteusername:
			login_username = "";
			et_login_loginname.setText("");
			et_login_loginname.setHint("请输入手机号码");
			break;
			
		case R.id.ib_login_deletepassword:
			login_password = "";
			et_login_loginpassword.setText("");
			et_login_loginpassword.setHint("请输入6位密码");
			break;
			
		// Forgotten password leaves this screen on the back stack, while registering finishes it.
		case R.id.bt_login_forgetpassword:
			intent.setClass(mContext, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.bt_login_registe:
			intent.setClass(mContext, RegisteActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.bt_login_login:
			// Trimmed, so surrounding spaces never reach validation or the server.
			login_username = et_login_loginname.getText().toString().trim();
			login_password = et_login_loginpassword.getText().toString().trim();
			// The checks below run when ValidateUtils.isNoneEmpty returns true. A false result shows
			// the empty-field message instead. Phone format is checked before password length, so
			// only the first problem is reported.
			if(ValidateUtils.isNoneEmpty(login_username, login_password)) {
				if (!ValidateUtils.isCellphone(login_username)) {
					Toast.makeText(mContext, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
				} else if (!ValidateUtils.IsPassword(login_password)) {
					Toast.makeText(mContext, "您的密码长度不能小于6位", Toast.LENGTH_SHORT).show();
				} else {
					// A new task is built for each attempt because an AsyncTask instance can run
					// only once.
					new WaitingAsyncTask(mContext).execute(login_username,login_password);
				}
			} else {
				Toast.makeText(mContext, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
			
			default:
				break;
		}
	}
	
	/**
	 * description: 异步执行登陆请求
	 */
	private final class WaitingAsyncTask extends AsyncTask<String, Integer, Integer>{
		
		private Context context;
		private Dialog progressDialog;
		
		/**
		 * Stays null unless appLogin returned a non-negative code, hence the null check before it
		 * is put on the intent.
		 */
		private CardBindVO cbVO = null;
		
		public WaitingAsyncTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new Dialog(context,R.style.loading_dialog);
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
		protected Integer doInBackground(String... arg0) {
			// A negative appLogin code skips the card fetch. Example: appLogin gives 0 and the
			// card list reports -3, so the task returns -3 and onPostExecute shows the server
			// error for -3 even though the login step passed.
			loginCode = AuthManage.appLogin(arg0[0], arg0[1]);
			if(loginCode >= 0) {
				/* get parkingcardlist */
				cbVO = CardManage.getBindCardList(arg0[0]);
				loginCode = cbVO.getErrorCode();
			}
			return loginCode;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Negative codes go to MessageUtils for the matching server message; the dialog is
			// dismissed on both paths.
			if(result >= 0) {
				if(loginFrom != -1) { // login from other activity
					ConstUtils.ISLOGIN = true;
					ConstUtils.USERTEL = login_username;
					ConstUtils.PASSWORD = login_password;
					
					Intent intent = new Intent();
					if(cbVO != null) intent.putExtra("CardBindVO", cbVO);
					// Passes a fixed loginFrom of 3 to the card list screen, whatever value this
					// screen received.
					intent.putExtra("loginFrom", 3);
					intent.setClass(mContext, ParkingCardListActivity.class);
					startActivity(intent);
					finish();
				} else {
					ConstUtils.ISLOGIN = true;
					ConstUtils.USERTEL = login_username;
					ConstUtils.PASSWORD = login_password;
					finish();
				}
			} else {
				MessageUtils.showErrorMsgFromServer(mContext, result);
			}
			progressDialog.dismiss();
		}
	}
}
