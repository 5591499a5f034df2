/*
 * Looks up a parking card's balance. A click validates the typed card number, which must be
 * non-empty and at least 8 characters. WaitingAsyncTask then shows a loading dialog, sends a
 * balance request through Network off the UI thread, and writes either the balance or an error
 * into the result label. The task and the activity share the fields cardno, cbVO and remain, so
 * cardno must be set before the task starts. The options menu is rebuilt from the
 * ConstUtils.ISLOGIN flag every time it is prepared.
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
import com.evtazo.utils.Pages;
import com.pelriza.uxapp.bean.CardBalanceVO;
import com.pelriza.uxapp.bean.JsonData;
import com.pelriza.uxapp.network.Network;
import com.pelriza.uxapp.protocol.IProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类作为泊车查询的主界面
 * */
public class ParkingQueryActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext = this;
	private Button bt_parkingquery_query; // 查询按钮
	private EditText et_parkingquery_cardno; // 卡号
	private TextView tv_parkingquery_cardaccount; // 余额

	// 传入Net，解析Socket返回的数据
	private String cardno;
	/**
	 * Balance text from the most recent successful query; an empty value is read as "card not
	 * found".
	 */
	private String remain;
	/**
	 * Replaced with a new object on each query in doInBackground, then read back in onPostExecute.
	 */
	private CardBalanceVO cbVO = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_query);
		// Setup The SupportActionBar
		View custView = View.inflate(mContext, R.layout.view_actionbar_head, null);
		TextView title = (TextView) custView.findViewById(R.id.view_actionbar_title);
		title.setText("泊卡查询");
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true); // 显示向上箭头
		initwidget();
	}

	// 初始化组件View
	private void initwidget() {
		et_parkingquery_cardno = (EditText) findViewById(R.id.et_parkingquery_cardno);
		tv_parkingquery_cardaccount = (TextView) findViewById(R.id.tv_parkingquery_cardaccount);
		bt_parkingquery_query = (Button) findViewById(R.id.bt_parkingquery_query);
		bt_parkingquery_query.setOnClickListener(this);
	}

	// 控件监听器实现单击功能
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_parkingquery_query:
			// Trimmed, so input made only of spaces counts as empty.
			cardno = et_parkingquery_cardno.getText().toString().trim();
			if (TextUtils.isEmpty(cardno)) {
				Toast.makeText(mContext, "卡号不能为空，请输入您要查询的卡号!",
						Toast.LENGTH_LONG).show();
				et_parkingquery_cardno.setHint("请输入泊车卡号");
				et_parkingquery_cardno.setText("");
				cardno = "";
			} else {
				// The length check counts characters only; for example, "1234567" (7) is rejected
				// and "12345678" (8) is sent.
				if (cardno.length() >= 8) {
					// The "" parameter is ignored, because doInBackground reads the cardno field
					// instead.
					new WaitingAsyncTask(mContext).execute("");
				} else {
					showToastMsg("绑定的卡必须是8位以上的卡号");
				}
			}
			break;
		}
	}

	// 刷新菜单列表
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		// Forces onPrepareOptionsMenu to run again, so a login or logout made on another screen
		// shows up when returning.
		invalidateOptionsMenu();
	}

	// 重新加载菜单
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt from scratch on each call; without clear() the items would pile up.
		menu.clear();
		SubMenu listMenu = menu.addSubMenu("列表");
		// Logged-in users get four items under a person icon; others get only login and register
		// under a list icon.
		if (ConstUtils.ISLOGIN) {
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER, 1, "个人中心");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD, 2, "修改密码");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO, 3, "关于优行");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT, 4, "退出登录");
			// getItem returns the submenu's own entry, which is pinned to the action bar with
			// SHOW_AS_ACTION_ALWAYS.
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

	// 设置热区菜单可单击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT: // 登录
			intent.setClass(mContext, LoginActivity.class);
			// Tags the request with Pages.FROM_CARDQUERY under the "loginFrom" extra.
			intent.putExtra("loginFrom", Pages.FROM_CARDQUERY);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT: // 注册
			intent.setClass(mContext, RegisteActivity.class);
			intent.putExtra("loginFrom", Pages.FROM_CARDQUERY);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER: // 个人中心
			intent.setClass(mContext, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD: // 修改密码
			intent.setClass(mContext, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT: // 退出登录
			exit(this);
			break;
		case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO: // 关于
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
	 * Runs one balance query. The dialog opens in onPreExecute on the UI thread, the network call
	 * runs in doInBackground, and the result is applied and the dialog dismissed in onPostExecute.
	 */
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
			// The content view must be set before show(), and the transparent window background
			// lets only the custom layout appear.
			progressDialog = new Dialog(context, R.style.loading_dialog);
			// 自定义布局应该在这里添加，要在dialog.show()的前面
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
			try {
				Network network = new Network();
				// A fresh result object per query, so fields from an earlier card never carry
				// over.
				cbVO = new CardBalanceVO();
				JSONObject json_data = new JSONObject();
				// The card number is sent as an int. Text that is not a number or exceeds the int
				// range throws NumberFormatException, which is caught below, and the returned code
				// then comes from cbVO as it was left.
				json_data.put("card_id", Integer.parseInt(cardno));
				// 408：查询卡余额
				JsonData jsonData = network.getSocketData("203.0.113.10",
						IProtocol.SERVER_PORT, IProtocol.CMD_APP_GET_BALANCE_R, json_data);
				// An errno1 of 0 means success: card id, balance and last time are copied from the
				// reply's data object, and the error code is set to 0.
				if (jsonData.getErrno1() == 0) {
					cbVO.setCardId(jsonData.getData().getInt("card_id"));
					cbVO.setBalance(jsonData.getData().getString("balance"));
					cbVO.setLastTime(jsonData.getData().getString("last_time"));
					cbVO.setErrorCode(0);
				} else {
					// A non-zero server code is stored so that onPostExecute can choose the error
					// branch.
					cbVO.setErrorCode(jsonData.getErrno1());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This code becomes the result passed to onPostExecute.
			return cbVO.getErrorCode();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Zero and positive codes take this branch, where an empty balance is treated as an
			// unknown card. Negative codes are shown as server errors.
			if (result >= 0) {
				remain = cbVO.getBalance();
				if(TextUtils.isEmpty(remain)){
					Toast.makeText(mContext, "对不起，您要查询的卡不存在", Toast.LENGTH_SHORT).show();
					et_parkingquery_cardno.setHint("请输入泊车卡号");
					et_parkingquery_cardno.setText("");
					tv_parkingquery_cardaccount.setText("");
				}else{
					tv_parkingquery_cardaccount.setText("" + remain);
				}
			} else {
				// MessageUtils turns the server code into a message for the user.
				MessageUtils.showErrorMsgFromServer(mContext, result);
				// 恢复提示文字
				tv_parkingquery_cardaccount.setText("在这里显示查询结果");
			}
			// Dismissed at the end of both branches, so the dialog closes whatever the outcome.
			progressDialog.dismiss();
		}
	};
}
