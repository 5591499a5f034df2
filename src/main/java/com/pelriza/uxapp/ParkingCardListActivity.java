/*
 * Lists the user's bound parking cards from the CardBindVO passed as the "CardBindVO" extra; the
 * list is only read from that extra and never fetched here. It switches between the list and a
 * no-data label. It hides the add-card button once five cards are bound, and onClick checks the
 * same cap again. The personal-center menu entry runs a background task that loads the customer
 * for ConstUtils.USERTEL into the shared cVO field. The task then opens PersonalInfoActivity with
 * that customer, while the other menu entries and buttons just start screens.
 */
package com.pelriza.uxapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.pelriza.uxapp.adapter.ParkingCardListAdapter;
import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.bean.CardVO;
import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.personmanage.engine.PersonManage;

import java.util.List;

public class ParkingCardListActivity extends BaseActivity implements
	View.OnClickListener {
	private Context mContext = this;

	private ListView lv_myparkingcard_list;

	/**
	 * Customer loaded by WaitingAsyncTaskForPersonCenter; written in doInBackground and read in
	 * onPostExecute.
	 */
	private CustomerVO cVO = null;
	
	private CardBindVO cbVO = null;

	private ParkingCardListAdapter adapter = null;

	private Button bt_myparkingcard_newparkcard;

	private Button bt_myparkingcard_querycard;

	/**
	 * Cards from the extra; stays null when the extra or its list is missing, which onClick treats
	 * as under the cap.
	 */
	private List<CardVO> bindingList = null;
	
	private TextView view_noDataTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkingcard);

		View custView = View.inflate(mContext, R.layout.view_actionbar_head,
				null);
		TextView tv_actionbarHead = (TextView) custView
				.findViewById(R.id.view_actionbar_title);
		tv_actionbarHead.setText("泊卡管理");

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(custView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// Views are looked up before the extra is read, because the branches below change their
		// visibility.
		initView();

		// A missing extra gives null, and only the failure toast below is shown; the list, the
		// label and the add button keep their layout state.
		cbVO = (CardBindVO) this.getIntent().getSerializableExtra("CardBindVO");

		if (cbVO != null) {
			bindingList = cbVO.getBindingList();
			// A null list inside a present extra also leaves the list, the label and the add
			// button as laid out.
			if (bindingList != null) {
				adapter = new ParkingCardListAdapter(mContext, bindingList);
				// An adapter over an empty list shows the no-data label and hides the ListView;
				// otherwise the reverse happens, and only then is the adapter attached.
				if (!adapter.isEmpty()) {
					view_noDataTip.setVisibility(View.GONE);
					lv_myparkingcard_list.setVisibility(View.VISIBLE);
					lv_myparkingcard_list.setAdapter(adapter);
				} else {
					view_noDataTip.setVisibility(View.VISIBLE);
					lv_myparkingcard_list.setVisibility(View.GONE);
				}
				
				// Five or more cards hide the add button; for example four cards keep it visible
				// and five hide it.
				if (bindingList.size() >= 5) {
					bt_myparkingcard_newparkcard.setVisibility(View.GONE);
				}else{
					bt_myparkingcard_newparkcard.setVisibility(View.VISIBLE);
				}
			}
		} else {
			MessageUtils.showShortMsg(mContext, "获取绑定卡信息失败");
		}
	}

	/**
	 * Both buttons share this activity as their listener, and onClick tells them apart by view id.
	 */
	private void initView() {
		view_noDataTip = (TextView) findViewById(R.id.view_noDataTip);
		
		lv_myparkingcard_list = (ListView) findViewById(R.id.lv_myparkingcard_list);

		bt_myparkingcard_newparkcard = (Button) findViewById(R.id.bt_myparkingcard_newparkcard);

		bt_myparkingcard_querycard = (Button) findViewById(R.id.bt_myparkingcard_querycard);
		bt_myparkingcard_querycard.setOnClickListener(this);
		bt_myparkingcard_newparkcard.setOnClickListener(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		menu.clear();
		SubMenu listMenu = menu.addSubMenu("列表");
		MenuItem subListMenuItem;

		// The menu is rebuilt from the current login flag on each prepare, with the same ids that
		// onOptionsItemSelected handles.
		if (ConstUtils.ISLOGIN) {
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER, 1, "个人中心");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD, 2, "修改密码");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO, 3, "关于优行");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT, 4, "退出登录");

			subListMenuItem = listMenu.getItem();
			subListMenuItem.setIcon(R.drawable.ic_menu_person);
			subListMenuItem
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT, 1, "登录");
			listMenu.add(0, ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT, 2, "注册");

			subListMenuItem = listMenu.getItem();
			subListMenuItem.setIcon(R.drawable.ic_menu_list);
			subListMenuItem
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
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
			// The personal center is opened only after the task loads the customer record, so the
			// record can travel as the "UserBean" extra.
			new WaitingAsyncTaskForPersonCenter(mContext).execute(new String[]{ConstUtils.USERTEL});
			break;
		case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD:
			intent.setClass(mContext, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO:
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT:
			exit(this);

			break;
		case android.R.id.home:
			intent.setClass(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch ((v.getId())) {
		case R.id.bt_myparkingcard_newparkcard:
			// Re-checks the five-card cap before opening the add screen. This screen finishes
			// because the add screen opens a fresh list after a successful bind. Without a list
			// (no extra) the add screen still opens.
			if (bindingList == null || bindingList.size() < 5) {
				intent.setClass(mContext, NewParkingCardActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				Toast.makeText(mContext, "对不起，您绑定的卡已达上限，请删除后再添加新卡!",
						Toast.LENGTH_LONG).show();
			}
			break;
		// The query screen opens on top and this screen stays in the back stack.
		case R.id.bt_myparkingcard_querycard:
			intent.setClass(mContext, ParkingQueryActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		// Nothing is reloaded on return; the list shown is still the one from the starting extra.
		super.onResume();
	}

	/**
	 * Shows a loading dialog, loads the customer off the UI thread, then opens the personal-info
	 * screen or shows a failure toast.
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
			// show loading dialog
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
			// Reads ConstUtils.USERTEL directly; the value passed to execute is that same
			// constant, and params is not read.
			cVO = PersonManage.getCustomer(ConstUtils.USERTEL);

			return cVO.getErrorCode();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Tests the same error code that doInBackground returned as result; zero or above
			// counts as success.
			if (cVO.getErrorCode() >= 0) {
				Intent intent = new Intent();
				intent.putExtra("UserBean", cVO);
				intent.setClass(mContext, PersonalInfoActivity.class);
				startActivity(intent);
			} else {
				showToastMsg("获取个人信息失败！");
			}

			// The dialog is dismissed on both branches.
			progressDialog.dismiss();
		}

	}
}
