/*
 * Shows one service article in a WebView, taking the CarNannyVO passed as the "Info" extra and
 * building the article address from its id. JavaScript is enabled, and MyWebViewClient keeps every
 * followed link inside the same WebView. The options menu, its item handling and the
 * profile-loading task behave as on the list screen: the menu is rebuilt on each resume from
 * ConstUtils.ISLOGIN, and the task loads the customer on a background thread before opening the
 * profile screen.
 */
package com.pelriza.uxapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.bean.CarNannyVO;
import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.personmanage.engine.PersonManage;

/**
 * 具体服务子类页面
 */
public class ExtraServiceListDetailActivity extends BaseActivity {

	private WebView view_showDetail = null;

	private Context mContext = this;

	private Intent intent = null;

	/**
	 * Read from the "Info" extra in onCreate; it is null when the extra is absent.
	 */
	private CarNannyVO carNannyBean = null;

	/**
	 * Stays null when no CarNannyVO was passed, since it is only set inside the null check.
	 */
	private String url;

	private CustomerVO cVO = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra_service_detail);
		// 设置ActionBar参数
		ActionBar mActionBar = getSupportActionBar();
		View headView = View.inflate(mContext, R.layout.view_actionbar_head,
				null);
		TextView title = (TextView) headView
				.findViewById(R.id.view_actionbar_title);
		title.setText("汽车管家");
		mActionBar.setCustomView(headView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		intent = getIntent();
		carNannyBean = (CarNannyVO) intent.getSerializableExtra("Info");

		if (carNannyBean != null) {
			// The article is chosen by the item's numeric id, appended as the aid query value: id
			// 12 gives aid=12.
			url = "http://www.carnanny.example/apparticle-getApparticle.html?aid="
					+ carNannyBean.getId();
		}

		view_showDetail = (WebView) findViewById(R.id.view_showDetail);

		WebSettings webSettings = view_showDetail.getSettings();
		// Lets script-driven content on the article page run.
		webSettings.setJavaScriptEnabled(true);// 加上支持ajax
		// 加载地址
		view_showDetail.loadUrl(url);
		// 监听web页面事件，如改变，返回事件
		view_showDetail.setWebViewClient(new MyWebViewClient());

	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		// Forces onPrepareOptionsMenu to run again so the menu follows the current login state.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu mMenu) {
		super.onPrepareOptionsMenu(mMenu);
		// Cleared first because this method runs again after every invalidate, and the items would
		// otherwise pile up.
		mMenu.clear();
		SubMenu listMenu = mMenu.addSubMenu("列表");
		if (ConstUtils.ISLOGIN) {
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER, 1, "个人中心");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD, 2, "修改密码");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO, 3, "关于优行");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT, 4, "退出登录");
			MenuItem subListMenuItem = listMenu.getItem();
			subListMenuItem.setIcon(R.drawable.ic_menu_person);
			subListMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT, 1, "登录");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT, 2, "注册");
			MenuItem subListMenuItem = listMenu.getItem();
			subListMenuItem.setIcon(R.drawable.ic_menu_list);
			subListMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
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
			new WaitingAsyncTaskForPersonCenter(mContext)
					.execute(ConstUtils.USERTEL);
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
			// Returns to MainActivity, removing this screen and any above it from the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}

	/**
	 * Uses the passed Context only for the loading dialog; result handling uses the activity's own
	 * cVO, mContext and startActivity.
	 */
	private final class WaitingAsyncTaskForPersonCenter extends
			AsyncTask<String, Integer, Integer> {
		private Context context;
		private Dialog progressDialog;

		public WaitingAsyncTaskForPersonCenter(Context context) {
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
		protected Integer doInBackground(String... params) {
			// cVO is shared with onPostExecute, which runs after this on the UI thread.
			cVO = PersonManage.getCustomer(ConstUtils.USERTEL);
			return cVO.getErrorCode();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any error code of zero or more counts as success, and the customer goes to
			// PersonalInfoActivity as "UserBean".
			if (cVO.getErrorCode() >= 0) {
				Intent intent = new Intent();
				intent.putExtra("UserBean", cVO);
				intent.setClass(mContext, PersonalInfoActivity.class);
				startActivity(intent);
			} else {
				showToastMsg("获取个人信息失败！");
			}
			progressDialog.dismiss();
		}

	}

	/**
	 * Loading the link in the same view and returning true keeps navigation inside this WebView
	 * instead of handing the link to another app.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
