/*
 * Shows the car-service hub screen. On creation it sets a custom action-bar title, loads an
 * advertisement image on a background thread, and wires six category labels; each label opens
 * ExtraServiceListActivity with its own integer "type" extra from 1 to 6. The options menu is
 * rebuilt on every resume from the shared ConstUtils.ISLOGIN flag, so logged-in users see account
 * entries and guests see login and register. Choosing the personal centre runs an AsyncTask that
 * loads the customer into the cVO field off the UI thread and then hands it to
 * PersonalInfoActivity.
 */
package com.pelriza.uxapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.squareup.picasso.Picasso;
import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.personmanage.engine.PersonManage;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ExtraServiceMainActivity extends BaseActivity implements View.OnClickListener {
	private TextView click_repair, click_car, click_cosmetology, click_maintenance, click_accessories, click_other;
	private ImageView view_ad;

	/**
	 * Written by WaitingAsyncTaskForPersonCenter.doInBackground and read in its onPostExecute, and
	 * stays null until the personal-centre item is chosen.
	 */
	private CustomerVO cVO = null;

	/**
	 * The activity itself, reused as the context for intents, dialogs, Picasso and toasts,
	 * including from the inner threads and tasks.
	 */
	private Context mContext = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra_service_main);

		// The inflated head view replaces the default title, and home-as-up makes the
		// android.R.id.home item that onOptionsItemSelected handles appear.
		ActionBar mActionBar = getSupportActionBar();
		View headView = View.inflate(mContext, R.layout.view_actionbar_head, null);
		TextView mTextView = (TextView) headView.findViewById(R.id.view_actionbar_title);
		mTextView.setText("汽车管家");
		mActionBar.setCustomView(headView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		initView();
	}

	private void initView() {
		click_repair = (TextView) getView(R.id.click_repair);
		click_car = (TextView) getView(R.id.click_car);
		click_cosmetology = (TextView) getView(R.id.click_cosmetology);
		click_maintenance = (TextView) getView(R.id.click_maintenance);
		click_accessories = (TextView) getView(R.id.click_accessories);
		click_other = (TextView) getView(R.id.click_other);
		view_ad = (ImageView) getView(R.id.view_ad);

		// The placeholder stays visible until the download completes, and stays for good if any
		// step of the download fails.
		view_ad.setImageResource(R.drawable.ic_image_wait);
		// The network fetch is only attempted when isConnect reports a connection; otherwise the
		// placeholder is kept and a toast is shown.
		if (isConnect(mContext)) {
			// The HTTP call runs on its own thread because Android forbids network I/O on the main
			// thread, and the result is posted back with runOnUiThread because views may only be
			// touched on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						HttpClient client = new DefaultHttpClient();
						HttpGet hget = new HttpGet("http://www.ads.example/app-getAdImage.html");
						HttpResponse hResponse = client.execute(hget);
						// Any status other than 200 silently leaves the placeholder in place.
						if (hResponse.getStatusLine().getStatusCode() == 200) {
							HttpEntity hEntity = hResponse.getEntity();
							String message = EntityUtils.toString(hEntity);
							// The body must be a JSON array whose first object has an "image"
							// field. An empty array makes getJSONObject(0) throw a JSONException,
							// which is caught below.
							JSONArray array = new JSONArray(message);
							final String image = array.getJSONObject(0).getString("image");
							runOnUiThread(new Runnable() {
								public void run() {
									Picasso.with(mContext).load("http://" + image).into(view_ad);
								}
							});
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			view_ad.setImageResource(R.drawable.ic_image_wait);
			MessageUtils.showShortMsg(mContext, "网络连接错误");
		}

		// The listeners are registered whether or not the ad fetch was started, and all clicks go
		// to onClick.
		click_repair.setOnClickListener(this);
		click_car.setOnClickListener(this);
		click_cosmetology.setOnClickListener(this);
		click_maintenance.setOnClickListener(this);
		click_accessories.setOnClickListener(this);
		click_other.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Maps each label to a type: repair 1, car 2, cosmetology 3, maintenance 4, accessories 5,
		// other 6. The type travels to ExtraServiceListActivity as the "type" extra.
		switch (v.getId()) {
		case R.id.click_repair:
			intent.setClass(mContext, ExtraServiceListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.click_car:
			intent.setClass(mContext, ExtraServiceListActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.click_cosmetology:
			intent.setClass(mContext, ExtraServiceListActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.click_maintenance:
			intent.setClass(mContext, ExtraServiceListActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.click_accessories:
			intent.setClass(mContext, ExtraServiceListActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.click_other:
			intent.setClass(mContext, ExtraServiceListActivity.class);
			intent.putExtra("type", 6);
			startActivity(intent);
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
		// Forces onPrepareOptionsMenu to run again, so the menu matches any login state changed on
		// another screen while this one was in the background.
		invalidateOptionsMenu();// 刷新菜单
	}

	/**
	 * 重载方法，去掉系统默认上边的列表菜单
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing is required because this method runs on every invalidation, and without it
		// items would be added again each time.
		menu.clear();
		SubMenu listMenu = menu.addSubMenu("列表");
		if (ConstUtils.ISLOGIN) {
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER, 1, "个人中心");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD, 2, "修改密码");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO, 3, "关于优行");
			listMenu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT, 4, "退出登录");
			// getItem returns the item that opens the submenu. Its icon tells the two states
			// apart, and SHOW_AS_ACTION_ALWAYS keeps it in the action bar instead of the overflow.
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
			// Unlike the other entries, this one fetches data before navigating, so
			// PersonalInfoActivity receives a loaded CustomerVO.
			new WaitingAsyncTaskForPersonCenter(mContext).execute(ConstUtils.USERTEL);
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
		// Returns to an existing MainActivity, clearing the activities above it, and finishes this
		// screen.
		case android.R.id.home:
			intent.setClass(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		// Returns true for every item, including ids that no case matches.
		return true;
	}

	// 个人中心的异步访问服务端
	private final class WaitingAsyncTaskForPersonCenter extends AsyncTask<String, Integer, Integer> {
		private Dialog progressDialog;
		private Context context;

		public WaitingAsyncTaskForPersonCenter(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A loading dialog with a transparent window background is shown on the UI thread
			// before the background work starts.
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
			// Blocking server call on the background thread. The result is stored in the field so
			// that onPostExecute can pass the whole object on.
			cVO = PersonManage.getCustomer(ConstUtils.USERTEL);
			return cVO.getErrorCode();
		}

		// 页面交互
		@Override
		protected void onPostExecute(Integer result) {
			// A non-negative error code counts as success. The CustomerVO is sent as the
			// "UserBean" extra, which putExtra only accepts for Serializable or Parcelable types.
			if (cVO.getErrorCode() >= 0) {
				Intent intent = new Intent();
				intent.putExtra("UserBean", cVO);
				intent.setClass(mContext, PersonalInfoActivity.class);
				startActivity(intent);
			} else {
				showToastMsg("获取个人信息失败！");
			}
			// The dialog is dismissed on both the success and failure paths.
			progressDialog.dismiss();
		}
	}
}
