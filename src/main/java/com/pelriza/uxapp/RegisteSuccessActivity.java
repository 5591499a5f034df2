/*
 * Shows the newly registered phone number and password, then closes on its own after about three
 * seconds, or at once when the user touches the screen. The account values come from ConstUtils
 * fields that are set before this screen starts, and the title comes from an optional
 * "successTitle" extra. MyThread and onTouchEvent share isLoading: the thread keeps looping while
 * it is true, and a touch or an interrupt sets it to false. When loginFrom is not -1, a touch
 * opens the parking card list instead of just closing.
 */
package com.pelriza.uxapp;

import java.util.ArrayList;

import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.bean.CardVO;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.global.BaseApplication;

// 注册成功界面
public class RegisteSuccessActivity extends BaseActivity {
	private TextView tv_resgiste_success_usertel, tv_resgiste_success_passsword;
	private Context mContext = this;
	private int loginFrom = -1;
	private String title, usertel, password;
	private Boolean isLoading = true;
	private MyThread myThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object, which keeps its own list of
		// activities.
		BaseApplication.getInstance().addActivity(this);
		Intent intent2 = getIntent();
		title = intent2.getStringExtra("successTitle");
		loginFrom = intent2.getIntExtra("loginFrom", -1);

		setContentView(R.layout.activity_registe_success);

		View custView = View.inflate(mContext, R.layout.view_actionbar_head,
				null);
		TextView headTitle = (TextView) custView
				.findViewById(R.id.view_actionbar_title);
		// A missing or empty extra falls back to the default registration title.
		if (TextUtils.isEmpty(title)) {
			headTitle.setText("注册成功");
		} else {
			headTitle.setText(title);
		}
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);

		usertel = ConstUtils.USERTEL;
		password = ConstUtils.PASSWORD;

		initWidget();
		myThread = new MyThread();
		myThread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (myThread != null) {
				myThread.interrupt();
				isLoading = false;
				// A value of -1 means no extra was passed, so the screen only closes; any other
				// value opens the card list with an empty binding list.
				if (loginFrom != -1) {
					Intent intent = new Intent(mContext,
							ParkingCardListActivity.class);
					// a new account has no bound cards yet
					CardBindVO noCards = new CardBindVO();
					noCards.setBindingList(new ArrayList<CardVO>());
					intent.putExtra("CardBindVO", noCards);
					startActivity(intent);
					this.finish();
				} else {
					this.finish();
				}
			}

		}
		// Every touch is consumed, whatever its action.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting the sleeping thread makes its catch block set isLoading to false, which
		// ends its loop.
		myThread.interrupt();
	}

	// 初始化控件
	private void initWidget() {
		tv_resgiste_success_usertel = (TextView) findViewById(R.id.tv_resgiste_success_usertel);
		tv_resgiste_success_passsword = (TextView) findViewById(R.id.tv_resgiste_success_passsword);
		tv_resgiste_success_usertel.setText(usertel + "用户：");
		tv_resgiste_success_passsword.setText(password);
	}

	// 菜单项编号: 103 登录, 104 注册, 105 个人信息, 106 修改密码, 107 退出, 108 关于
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
			intent.setClass(mContext, MainActivity.class);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
		// Returns true for every item, whether or not it was handled.
		return true;
	}

	// 睡眠3s
	private class MyThread extends Thread {
		@Override
		public void run() {
			// Each pass sleeps 3000 ms and then finishes the activity; the loop ends only once
			// isLoading is false, which the catch block sets on interrupt.
			while (isLoading) {
				try {
					Thread.sleep(3000);
					RegisteSuccessActivity.this.finish();

				} catch (InterruptedException e) {
					isLoading = false;
					e.printStackTrace();
				}
			}
		}
	}

}
