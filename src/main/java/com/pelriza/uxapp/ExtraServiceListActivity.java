/*
 * Shows a list of service articles for the category chosen by the caller's "type" extra, above a
 * three-image carousel that advances on its own, with the app's account options menu. onCreate
 * picks the request address from the type. It starts a worker thread that downloads a JSON array
 * into dataList, then hands back to the UI thread to bind ExtraServiceAdapter, or to toast and
 * close when nothing came back. Tapping a row sends that row's CarNannyVO to
 * ExtraServiceListDetailActivity as the "Info" extra. Between onStart and onPause, a single-thread
 * scheduler advances currentItem and signals handler, which moves the ViewPager on the main
 * thread.
 */
package com.pelriza.uxapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.pelriza.uxapp.adapter.ExtraServiceAdapter;
import com.pelriza.uxapp.bean.CarNannyVO;
import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.personmanage.engine.PersonManage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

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
import org.json.JSONObject;

/**
 * 车管家列表填充类
 */
public class ExtraServiceListActivity extends BaseActivity {

	private ListView view_extraService = null;
	private ExtraServiceAdapter mAdapter = null;

	private Context mContext = this;

	/** 显示轮播图相关变量 **/
	private int oldPosition = 0;
	/**
	 * Index of the carousel page to show. ViewPagerTask writes it on the scheduler thread, the
	 * page-change listener writes it on the UI thread, and handler reads it.
	 */
	private int currentItem = 0;
	/**
	 * One drawable per carousel page; its length is the modulus that makes ViewPagerTask wrap
	 * around.
	 */
	private int[] imageIds;
	/**
	 * Pages served by ImageCarouselViewPagerAdapter, one ImageView per imageIds entry in the same
	 * order.
	 */
	private ArrayList<ImageView> images;
	/**
	 * Holds exactly three indicator views matched to pages by index, so the carousel must have no
	 * more than three pages for onPageSelected to index them.
	 */
	private ArrayList<View> dots;
	private ViewPager mViewPager;
	private ImageCarouselViewPagerAdapter adapter = null;

	/**
	 * Created in onStart and shut down in onPause, so the carousel only advances while the screen
	 * is visible.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/** 显示服务列表数据集合 **/
	private ArrayList<CarNannyVO> dataList;

	// 通过Handler更新UI
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs on the main thread because the Handler was created there, which is why the
			// scheduler thread only bumps currentItem and posts a message instead of touching the
			// ViewPager itself.
			mViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	/**
	 * Shown at the start of onCreate and dismissed once a non-empty list arrives; the empty-result
	 * path closes the activity instead.
	 */
	private ProgressDialog mWaitDialog = null;

	/** 获取界面传过来的数据变量 **/
	private Intent recIntent = null;
	/** 获取url **/
	private String url = "";

	/**
	 * Filled by WaitingAsyncTaskForPersonCenter on its background thread and read in onPostExecute
	 * on the UI thread.
	 */
	private CustomerVO cVO = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra_service_list);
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

		mWaitDialog = new ProgressDialog(mContext);
		mWaitDialog.setMessage("正在加载数据");
		mWaitDialog.show();

		view_extraService = (ListView) getView(R.id.view_extraService);
		recIntent = getIntent();
		// A missing extra defaults to 1, the first category; any value outside 1 to 6 leaves url
		// as the empty string.
		int type = recIntent.getIntExtra("type", 1);
		switch (type) {
		case 1:
			url = "http://www.carnanny.example/apparticle-getApparticleList.html?type=修理";
			break;
		case 2:
			url = "http://www.carnanny.example/apparticle-getApparticleList.html?type=汽车";
			break;
		case 3:
			url = "http://www.carnanny.example/apparticle-getApparticleList.html?type=美容";
			break;
		case 4:
			url = "http://www.carnanny.example/apparticle-getApparticleList.html?type=保养";
			break;
		case 5:
			url = "http://www.carnanny.example/apparticle-getApparticleList.html?type=饰品";
			break;
		case 6:
			url = "http://www.carnanny.example/apparticle-getApparticleList.html?type=其他";
			break;

		default:
			break;
		}

		// 填充车管家列表
		// The list is fetched on a worker thread and shown on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				Log.i("URl", url);
				if (!url.equals("[]")) {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(url);
					try {
						// Only a 200 reply is parsed; any other status leaves dataList null, which
						// the UI callback treats the same as an empty result.
						HttpResponse response = httpClient.execute(request);
						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = response.getEntity();
							// The body must be a JSON array of objects, each with an integer id
							// and a string title. A missing key throws JSONException and stops the
							// loop, but dataList keeps the rows already added: if the third object
							// lacks a title, the first two rows are shown.
							JSONArray jsonArray = new JSONArray(
									EntityUtils.toString(entity));
							dataList = new ArrayList<CarNannyVO>();
							for (int index = 0; index < jsonArray.length(); index++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(index);
								CarNannyVO nannyBean = new CarNannyVO();
								nannyBean.setId(jsonObject.getInt("id"));
								nannyBean.setTitle(jsonObject
										.getString("title"));
								System.out.println(nannyBean.getTitle()
										+ "----->");
								dataList.add(nannyBean);
							}

						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Every failure above is only logged, so this step always runs and decides
					// from dataList alone.
					runOnUiThread(new Runnable() {
						public void run() {
							// A null list and an empty array both end in the toast and finish, so
							// the user never sees an empty list.
							if (dataList != null && dataList.size() > 0) {
								mWaitDialog.dismiss();
								mAdapter = new ExtraServiceAdapter(mContext, dataList);
								view_extraService.setAdapter(mAdapter);
								view_extraService
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent, View view,
													int position, long id) {
												// The click handler looks rows up by position in
												// dataList, the same list object the adapter
												// displays, so positions line up.
												Intent intent = new Intent(mContext,
														ExtraServiceListDetailActivity.class);
												// CarNannyVO travels as an extra, and the detail
												// screen reads it back with getSerializableExtra.
												intent.putExtra("Info",
														dataList
																.get(position));
												mContext.startActivity(intent);
											}
										});
							} else {
								showToastMsg("正在建设中...");
								finish();
							}

						}
					});

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							showToastMsg("正在建设中...");
						}
					});
				}

			}
		}).start();

		// 填充轮播图
		imageIds = new int[] { R.drawable.ic_image_wait,
				R.drawable.ic_image_wait, R.drawable.ic_image_wait };

		// 初始化图片资源
		images = new ArrayList<ImageView>();
		// Builds one ImageView per drawable in imageIds order, so page i shows imageIds[i].
		for (int i = 0; i < imageIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(imageIds[i]);
			images.add(imageView);

			// 每张图片对应一个点
			dots = new ArrayList<View>();
			dots.add(findViewById(R.id.dot_0));
			dots.add(findViewById(R.id.dot_1));
			dots.add(findViewById(R.id.dot_2));

			// 设置滑动视图
			mViewPager = (ViewPager) findViewById(R.id.vp);
			adapter = new ImageCarouselViewPagerAdapter();
			mViewPager.setAdapter(adapter);

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Moves the highlight: going from page 0 to page 1 resets dot 0 to normal and
					// marks dot 1 as focused.
					dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
					dots.get(position).setBackgroundResource(R.drawable.dot_focused);
					oldPosition = position;
					// Keeping currentItem in step means the next automatic advance continues from
					// a page the user swiped to, rather than jumping back.
					currentItem = position;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 设定滑动频率
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes after 1 second, then every 5 seconds, counted from the end of
		// each run.
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 1,
				5, TimeUnit.SECONDS);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		// Asks for the menu to be rebuilt so onPrepareOptionsMenu reflects a login or logout done
		// on another screen.
		invalidateOptionsMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Shutting down stops the periodic task. onStart builds a fresh executor each time because
		// a shut-down executor cannot be reused.
		scheduledExecutorService.shutdown();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu mMenu) {
		super.onPrepareOptionsMenu(mMenu);
		// The menu is rebuilt from scratch each time so items from the other login state do not
		// linger.
		mMenu.clear();
		SubMenu listMenu = mMenu.addSubMenu("列表");
		// ConstUtils.ISLOGIN chooses between the account items and the login/register items; in
		// both cases the sub-menu appears as an always-visible action icon.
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
			// Loads the profile off the main thread before the profile screen opens.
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
			// CLEAR_TOP brings back an existing MainActivity and removes screens above it, and
			// finish also closes this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		return true;
	}

	/**
	 * Shows a loading dialog while PersonManage.getCustomer fetches the profile for the stored
	 * phone number, then opens PersonalInfoActivity or shows a toast on failure.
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
			// The params argument is not used; the number always comes from ConstUtils.USERTEL.
			cVO = PersonManage.getCustomer(ConstUtils.USERTEL);
			return cVO.getErrorCode();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any error code of zero or more counts as success, and the profile is passed as the
			// "UserBean" extra.
			if (cVO.getErrorCode() >= 0) {
				Intent intent = new Intent();
				intent.putExtra("UserBean", cVO);
				intent.setClass(mContext, PersonalInfoActivity.class);
				startActivity(intent);
			} else {
				showToastMsg("获取个人信息失败！");
			}
			// The dialog is dismissed on both outcomes.
			progressDialog.dismiss();
		}

	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Wraps at the image count: with three images, the sequence is 0, 1, 2, 0.
			currentItem = (currentItem + 1) % imageIds.length;
			handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}
	}

	/**
	 * Hands out the prebuilt ImageViews directly and uses each view as its own page key, which is
	 * why isViewFromObject compares identity.
	 */
	private final class ImageCarouselViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets instantiateItem add the same ImageView again later without it
			// already having a parent.
			container.removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return (images.get(position));
		}

	}

}
