/*
 * Runs the app's home screen: a top image carousel fed by an activity list fetched over HTTP, a
 * weather panel filled from a SOAP weather call, four footer buttons, and an action-bar menu that
 * depends on login state. onCreate starts two worker threads. One parses the JSON list into
 * dataList and builds the carousel pages, and the other fetches the weather; each hands its
 * results to the UI thread through runOnUiThread. onStart creates a scheduler that advances
 * currentItem and posts to handler, which moves the pager, and onPause shuts it down. Login state
 * lives in ConstUtils and decides the menu items, card-manage routing and an avatar download in
 * onResume.
 */
package com.pelriza.uxapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.squareup.picasso.Picasso;
import com.pelriza.uxapp.bean.ActivityVO;
import com.pelriza.uxapp.bean.CardBindVO;
import com.pelriza.uxapp.bean.ChatMsgEntity;
import com.pelriza.uxapp.bean.CustomerVO;
import com.pelriza.uxapp.bean.WXVO;
import com.pelriza.uxapp.cardmanage.engine.CardManage;
import com.pelriza.uxapp.global.BaseApplication;
import com.pelriza.uxapp.personmanage.engine.PersonManage;
import com.pelriza.uxapp.protocol.IProtocol;
import com.pelriza.uxapp.weathermanage.engine.WebServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 主布局
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// Session and hand-over state of the older screens (plain Activity ones).
	public static String TELNUM = "";
	public static String isLogin = "0";
	public static int INITLOADING = 0;
	public static String CURTELNUM;
	public static String code;
	public static String PLATENUM;
	public static int CardId;
	public static CardBindVO cardBindVO = new CardBindVO();
	public static Properties prop;
	public static WebView webView;
	public static WXVO wxvo;
	public static int mCurTabId;
	// Chat history and car tables (database.DatabaseHelper), opened by BaseApplication.
	public static SQLiteDatabase db1;
	public static SQLiteDatabase db2;
	// Chat messages pushed to the phone, waiting for the chat screen.
	public static List<ChatMsgEntity> listChatMsg = new ArrayList<ChatMsgEntity>();

	/**
	 * The old tab host's switch: opens the screen the tag names where one exists.
	 */
	public static void checkedView(String tag, int index) {
		// Maps the three known tags to screens; any other tag, including null, leaves screen null
		// and nothing is started.
		Class<?> screen = "A_TAB".equals(tag) ? MainActivity.class
				: "ResultBalance_TAB".equals(tag) ? ResultBalanceActivity.class
				: "RecordInquiry_TAB".equals(tag) ? DebitActivity.class : null;
		if (screen != null) {
			BaseApplication app = BaseApplication.getInstance();
			// The intent is started from the application object, not an activity, so
			// FLAG_ACTIVITY_NEW_TASK is required for the launch.
			app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	// 底部按钮
	private ImageButton click_footbar_parking_navigate;
	private ImageButton click_footbar_online_service;
	private ImageButton click_footbar_card_manage;
	private ImageButton click_footbar_extra_service;

	// 天气预报相关界面：加载中；天气预报
	private LinearLayout layout_loading_center = null;
	private LinearLayout layout_weather_forcast = null;

	// 今天的日期，城市，今天天气，气温，湿度，风力，小贴士，天气图片
	private TextView today_text = null;
	private TextView city_text = null;
	private TextView today_weather = null;
	private TextView qiweng_text = null;
	private TextView shidu_text = null;
	private TextView fengli_text = null;
	private TextView xiaotieshi_text = null;
	private ImageView weather_image = null;

	/**
	 * Captured at construction so the anonymous listeners and worker callbacks below can reach
	 * this activity as a Context for intents, toasts and Picasso.
	 */
	private Context mContext = MainActivity.this;

	private ViewPager mViewPager;// 顶部图片布局
	private ArrayList<View> dots;// 原点图片
	private int oldPosition = 0;// 纪录当前位置
	private ArrayList<ImageView> images;// 图片集合
	private int currentItem = 0;// 当前条的位置
	private ImageCarouselViewPagerAdapter adapter;// 页面卡适配器;目的是将imageview和页面卡联系起来
	/**
	 * Holds three placeholder drawables; only its length is read, by ViewPagerTask, which makes
	 * the auto-advance cycle through positions 0, 1 and 2.
	 */
	private int[] imageIds;// 顶部图片加载前显示的图片

	/**
	 * Rebuilt in every onStart and shut down in onPause, because an executor that has been shut
	 * down cannot take new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;// 定时器
	private CustomerVO cVO = null;
	/**
	 * Static so the card list fetched in the background stays reachable after the task ends;
	 * WaitingAsyncTaskForCardManage replaces it on each run.
	 */
	public static CardBindVO cbVO = new CardBindVO();

	/**
	 * Written by the list-fetch thread and read on the UI thread only after that thread posts its
	 * runOnUiThread block.
	 */
	private ArrayList<ActivityVO> dataList = null;

	/**
	 * Time of the last back press that showed the exit hint; -1 makes the first press always fall
	 * outside the two-second window.
	 */
	private long mExitTime = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this screen with the application object before anything else runs, so
		// application-wide exit handling can reach it.
		BaseApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 去除标题栏
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);

		dataList = new ArrayList<ActivityVO>();

		initView();

		// 定义数组，存放自定义图片
		imageIds = new int[] { R.drawable.ic_image_wait,
				R.drawable.ic_image_wait, R.drawable.ic_image_wait };

		// Without a connection the list request never starts: a short message is shown and the
		// carousel stays empty.
		if (isConnect(mContext)) {

			// The request runs on a worker thread; the carousel pages are made on the UI thread
			// once dataList is filled.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpClient httpClient = new DefaultHttpClient();
						HttpGet request = new HttpGet(
								"http://www.parking-service.example/activity-ajaxGetActivityList.html");
						HttpResponse response = httpClient.execute(request);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String result = EntityUtils.toString(response
									.getEntity());
							// The body must be a JSON array of objects; getString throws
							// JSONException if any of the twelve keys is missing, which stops
							// parsing, so entries before the bad one stay in dataList.
							JSONArray jsonArray = new JSONArray(result);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String id = jsonObject.getString("id");
								String name = jsonObject.getString("name");
								String create_time = jsonObject
										.getString("create_time");
								String start_date = jsonObject
										.getString("start_date");
								String end_date = jsonObject
										.getString("end_date");
								String start_time = jsonObject
										.getString("start_time");
								String end_time = jsonObject
										.getString("end_time");
								String type = jsonObject.getString("type");
								String status = jsonObject.getString("status");
								String url = jsonObject.getString("url");
								String images = jsonObject.getString("images");
								String memo = jsonObject.getString("memo");
								ActivityVO activityVO = new ActivityVO(id,
										name, create_time, start_date,
										end_date, start_time, end_time, type,
										status, url, images, memo);
								dataList.add(activityVO);
							}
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
					// Every failure above is only printed, so this UI block still runs and simply
					// finds fewer entries or none.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dataList != null && dataList.size() > 0) {
								for (int i = 0; i < dataList.size(); i++) {
									// Copied into a final local so each click listener keeps its
									// own list index.
									final int index = i;
									ImageView imageView = new ImageView(MainActivity.this);
									// 开始加载图片时显示的图片
									imageView.setImageResource(R.drawable.ic_image_wait);
									String imageViewUrl = dataList.get(index).getImages();
									Picasso.with(mContext).load("http://" + imageViewUrl)
											.into(imageView);

									imageView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Clicking a slide stops the auto-advance timer for
											// the rest of this visible period; onStart builds a
											// new one when the screen comes back.
											scheduledExecutorService.shutdown();
											if (!TextUtils.isEmpty(dataList.get(index).getUrl())) {
												Intent intent = new Intent(MainActivity.this,
														DynamicTopicsActivity.class);
												intent.putExtra("url", dataList.get(index).getUrl());
												startActivity(intent);
											}
										}
									});
									images.add(imageView);

									// Only the first three entries get a dot, since the layout
									// holds dot_0 to dot_2. With five entries, pages 3 and 4 are
									// shown without a dot.
									if (i == 0) {
										View dot_0 = findViewById(R.id.dot_0);
										dot_0.setVisibility(View.VISIBLE);
										dots.add(dot_0);
									}
									if (i == 1) {
										View dot_1 = findViewById(R.id.dot_1);
										dot_1.setVisibility(View.VISIBLE);
										dots.add(dot_1);
									}
									if (i == 2) {
										View dot_2 = findViewById(R.id.dot_2);
										dot_2.setVisibility(View.VISIBLE);
										dots.add(dot_2);
									}
								}
							}
							// Tells the pager that images grew so it asks the adapter for the new
							// count; this runs even when no entry arrived.
							adapter.notifyDataSetChanged();
						}
					});
				}

			}).start();

		} else {
			MessageUtils.showShortMsg(mContext, "对不起，您的网络连接有问题！");
		}

		// 将点点加入到ArrayList中
		dots = new ArrayList<View>();
		// Both lists start empty; the carousel UI block fills images and dots, and the adapter
		// reads images for its page count.
		images = new ArrayList<ImageView>();

		adapter = new ImageCarouselViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// oldPosition remembers the focused dot so exactly one dot is focused; a page past
				// the third has no dot and keeps the last one focused. currentItem is synced so
				// auto-advance continues from a manual swipe.
				if (position < dots.size()) {
					dots.get(oldPosition).setBackgroundResource(
							R.drawable.dot_normal);
					dots.get(position).setBackgroundResource(R.drawable.dot_focused);
					oldPosition = position;
				}
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		if (isConnect(mContext)) {

			// The weather is fetched on a worker thread and shown on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 获取天气数据
					WebServiceUtil webServiceUtil = new WebServiceUtil();
					// 传入城市名称获取对应此城市的天气数据
					final SoapObject detail = webServiceUtil.getWeather("哈尔滨");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (detail != null) {
								try {
									// The panels are switched before parsing, so if any split
									// below throws, the forecast panel stays shown with only the
									// fields set before the failure.
									layout_weather_forcast.setVisibility(View.VISIBLE);
									layout_loading_center.setVisibility(View.GONE);
									// 设置今天的日期
									String[] date_array = detail.getProperty(6)
											.toString().split(" ");
									today_text.setText(date_array[0]);
									// 设置城市名称
									city_text.setText(detail.getProperty(1).toString());
									// 设置今天的天气
									today_weather
											.setText(date_array[1]);
									// 设置气温
									String liveWeather = detail.getProperty(10).toString();
									// The live-weather string is cut on full-width colons; pieces
									// 2 and 4 supply the first three characters of temperature and
									// humidity. Fewer than five pieces, or a piece under three
									// characters, throws and lands in the catch below.
									qiweng_text.setText(liveWeather.split("：")[2]
											.substring(0, 3));
									// 设置湿度
									shidu_text.setText(liveWeather.split("：")[4].substring(
											0, 3));
									// 设置风力
									fengli_text.setText(detail.getProperty(7)
											.toString());
									// 设置小贴士
									String xiaotieyi_str = detail.getProperty(11)
											.toString();
									// The tip text is split into lines and the third line is
									// shown, so text with fewer than three lines throws.
									String[] xiaotieshis = xiaotieyi_str.split("\n");

									xiaotieshi_text.setText(xiaotieshis[2]);

									// 设置天气图片
									int weatherIcon = parseIcon(detail
											.getProperty(8).toString());
									// parseIcon turns the icon file name into a drawable id before
									// it is set on the image.
									weather_image.setImageResource(weatherIcon);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(mContext, "获取天气数据出错，请稍后", Toast.LENGTH_LONG).show();
								layout_loading_center.setVisibility(View.VISIBLE);
								layout_weather_forcast.setVisibility(View.GONE);
							}
						}
					});
				}
			}).start();
		} else {
			// Offline, the weather panel stays hidden behind the loading panel and no request is
			// made.
			Toast.makeText(mContext, "您的网络不可用", Toast.LENGTH_LONG).show();
			layout_loading_center.setVisibility(View.VISIBLE);
			layout_weather_forcast.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		click_footbar_parking_navigate = (ImageButton) findViewById(R.id.click_footbar_parking_navigate);
		click_footbar_online_service = (ImageButton) findViewById(R.id.click_footbar_online_service);
		click_footbar_card_manage = (ImageButton) findViewById(R.id.click_footbar_card_manage);
		click_footbar_extra_service = (ImageButton) findViewById(R.id.click_footbar_extra_service);

		layout_loading_center = (LinearLayout) findViewById(R.id.layout_loading_center);
		layout_weather_forcast = (LinearLayout) findViewById(R.id.layout_weather_forcast);

		today_text = (TextView) findViewById(R.id.today);
		city_text = (TextView) findViewById(R.id.city_text);
		today_weather = (TextView) findViewById(R.id.today_weather);
		qiweng_text = (TextView) findViewById(R.id.qiweng);
		shidu_text = (TextView) findViewById(R.id.shidu);
		fengli_text = (TextView) findViewById(R.id.fengli);
		xiaotieshi_text = (TextView) findViewById(R.id.xiaotieshi);

		weather_image = (ImageView) findViewById(R.id.imageView1);

		mViewPager = (ViewPager) findViewById(R.id.vp);

		// All four footer buttons share this activity's onClick, which dispatches on the view id.
		click_footbar_parking_navigate.setOnClickListener(this);
		click_footbar_online_service.setOnClickListener(this);
		click_footbar_card_manage.setOnClickListener(this);
		click_footbar_extra_service.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.click_footbar_parking_navigate:// 停车导航
			intent.setClass(mContext, ParkingReserveMapActivity.class);
			startActivity(intent);
			break;
		case R.id.click_footbar_online_service:// 在线服务
			intent.setClass(mContext, ParkingOnLineActivity.class);
			startActivity(intent);
			break;
		case R.id.click_footbar_card_manage:// 卡管理
			// Logged-in users have their bound cards fetched for ConstUtils.USERTEL before the
			// list screen opens; everyone else is sent to the query screen.
			if (ConstUtils.ISLOGIN == true) {
				new WaitingAsyncTaskForCardManage(mContext)
						.execute(ConstUtils.USERTEL);
			} else {
				intent.setClass(mContext, ParkingQueryActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.click_footbar_extra_service:// 额外服务
			intent.setClass(mContext, ExtraServiceMainActivity.class);
			intent.putExtra("loginFrom", 6);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh executor each time, because the one from the previous visible period was shut
		// down in onPause.
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，定时切换图片显示
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 1,
				5, TimeUnit.SECONDS);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Forces onPrepareOptionsMenu to run again so the menu matches the current login state
		// after returning from login or logout.
		invalidateOptionsMenu();
		if (ConstUtils.ISLOGIN == true) {
			// Refreshes the locally stored avatar of the logged-in user on every resume.
			updateData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
	}

	/**
	 * 顶部图片切换界面，在不同线程中，不能直接操作是UI,需要使用handler
	 * 
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Advances modulo imageIds.length, which is three: from 2 the next item is (2+1) % 3 =
			// 0. A swipe also writes currentItem, so the next step starts from the swiped page.
			currentItem = (currentItem + 1) % imageIds.length;
			SystemClock.sleep(2000);
			// 通过Handler切换图片，handler和Runnable没有先后执行顺序，这里会有一个同步问题
			handler.obtainMessage().sendToTarget();
		}

	}

	/**
	 * 顶部图片切换界面，在不同线程中，不能直接操作是UI,需要使用handler
	 */
	private Handler handler = new Handler() {
		// The handler is created on the main thread while the activity is constructed, so this
		// runs on the UI thread and moves the pager to whatever currentItem holds when the message
		// is handled.
		public void handleMessage(Message msg) {
			mViewPager.setCurrentItem(currentItem);
		};
	};

	/**
	 * 天气图片名称转换为图片id
	 */
	private int parseIcon(String strIcon) {
		// A null name gives -1, which is not a drawable id; any name outside 0.gif to 31.gif falls
		// through and gives 0.
		if (strIcon == null) {
			return -1;
		}
		// Each N.gif maps to drawable a_N; for example, "7.gif" gives R.drawable.a_7.
		if ("0.gif".equals(strIcon)) {
			return R.drawable.a_0;
		}
		if ("1.gif".equals(strIcon)) {
			return R.drawable.a_1;
		}
		if ("2.gif".equals(strIcon)) {
			return R.drawable.a_2;
		}
		if ("3.gif".equals(strIcon)) {
			return R.drawable.a_3;
		}
		if ("4.gif".equals(strIcon)) {
			return R.drawable.a_4;
		}
		if ("5.gif".equals(strIcon)) {
			return R.drawable.a_5;
		}
		if ("6.gif".equals(strIcon)) {
			return R.drawable.a_6;
		}
		if ("7.gif".equals(strIcon)) {
			return R.drawable.a_7;
		}
		if ("8.gif".equals(strIcon)) {
			return R.drawable.a_8;
		}
		if ("9.gif".equals(strIcon)) {
			return R.drawable.a_9;
		}
		if ("10.gif".equals(strIcon)) {
			return R.drawable.a_10;
		}
		if ("11.gif".equals(strIcon)) {
			return R.drawable.a_11;
		}
		if ("12.gif".equals(strIcon)) {
			return R.drawable.a_12;
		}
		if ("13.gif".equals(strIcon)) {
			return R.drawable.a_13;
		}
		if ("14.gif".equals(strIcon)) {
			return R.drawable.a_14;
		}
		if ("15.gif".equals(strIcon)) {
			return R.drawable.a_15;
		}
		if ("16.gif".equals(strIcon)) {
			return R.drawable.a_16;
		}
		if ("17.gif".equals(strIcon)) {
			return R.drawable.a_17;
		}
		if ("18.gif".equals(strIcon)) {
			return R.drawable.a_18;
		}
		if ("19.gif".equals(strIcon)) {
			return R.drawable.a_19;
		}
		if ("20.gif".equals(strIcon)) {
			return R.drawable.a_20;
		}
		if ("21.gif".equals(strIcon)) {
			return R.drawable.a_21;
		}
		if ("22.gif".equals(strIcon)) {
			return R.drawable.a_22;
		}
		if ("23.gif".equals(strIcon)) {
			return R.drawable.a_23;
		}
		if ("24.gif".equals(strIcon)) {
			return R.drawable.a_24;
		}
		if ("25.gif".equals(strIcon)) {
			return R.drawable.a_25;
		}
		if ("26.gif".equals(strIcon)) {
			return R.drawable.a_26;
		}
		if ("27.gif".equals(strIcon)) {
			return R.drawable.a_27;
		}
		if ("28.gif".equals(strIcon)) {
			return R.drawable.a_28;
		}
		if ("29.gif".equals(strIcon)) {
			return R.drawable.a_29;
		}
		if ("30.gif".equals(strIcon)) {
			return R.drawable.a_30;
		}
		if ("31.gif".equals(strIcon)) {
			return R.drawable.a_31;
		}
		return 0;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt from scratch on every prepare, so clearing it first keeps the
		// submenus from piling up.
		menu.clear();
		SubMenu listMenu = menu.addSubMenu("列表");
		// Logged-in users get personal center, password, about and logout under a person icon;
		// others get login and register under a list icon, always shown in the action bar.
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
		case ConstUtils.OPTIONMENU_MAIN_LOGIN_ACCOUNT:// 登录
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_REGISTE_ACCOUNT:// 注册
			intent.setClass(mContext, RegisteActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_PERSONAL_CENTER:
			// Loads the customer record in the background before opening the personal info screen.
			new WaitingAsyncTaskForPersonCenter(mContext)
					.execute(ConstUtils.USERTEL);
			break;
		case ConstUtils.OPTIONMENU_MAIN_MODIFY_PASSWORD:
			intent.setClass(mContext, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case ConstUtils.OPTIONMENU_MAIN_EXIT_ACCOUNT:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("您确定要退出吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logout clears the login flag, parking lot, password and phone number
							// held in ConstUtils. It then brings MainActivity to the front with
							// CLEAR_TOP, which finishes any activities above it in the task.
							ConstUtils.ISLOGIN = false;
							ConstUtils.PARKINGLOT = null;
							ConstUtils.PASSWORD = "";
							ConstUtils.USERTEL = "";
							Intent intent = new Intent(MainActivity.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
			break;
		case ConstUtils.OPTIONMENU_MAIN_ABOUT_APPINFO:
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		}

		// Returns true for every item, including ids not listed, so none reach the superclass.
		return true;
	}

	private void updateData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The avatar is stored in the uxapp folder under IProtocol.SD_PATH as the
					// phone number followed by person.png.
					String path = IProtocol.SD_PATH + "/uxapp";
					File destDir = new File(path);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}

					// The Math.random value in the query makes every request URL differ, so no
					// cached copy of the avatar is returned.
					downLoadFile(
							"http://www.parking-service.example/images/header/"
									+ ConstUtils.USERTEL + ".png?a="
									+ Math.random(), path + "/",
							ConstUtils.USERTEL + "person.png");
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two presses within 2000 ms exit. A press at t shows the hint, and a second press at
			// t+1500 calls exit; a second press at t+2500 instead shows the hint again and
			// restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {

				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getInstance().exit();
			}
		} else {
			// Other keys keep their default handling.
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	protected File downLoadFile(String httpUrl, String sdPath, String fileName) {
		// 首先向SD卡中创建一个保存文件的文件夹
		File tmpFile = new File(sdPath);
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		// The sdPath passed from updateData ends in a slash, so the joined path holds a double
		// slash, which java.io.File collapses to one.
		final File file = new File(sdPath + "/" + fileName);
		URL url;
		try {
			url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);// 设置超时间为3秒
				InputStream is = conn.getInputStream();
				// Opening the output stream creates or truncates the file before any byte arrives.
				FileOutputStream fos = new FileOutputStream(file);
				// 读取大文件
				byte[] buf = new byte[4 * 1024];
				int numRead;
				double count = 0;
				conn.connect();
				if (conn.getResponseCode() < 400) {
					// Reads 4 KB at a time for at most 4001 passes, as count runs from 0 to 4000,
					// so at most 4001 × 4096 = 16,388,096 bytes are written. A read of -1 ends the
					// loop earlier.
					while (count++ <= 4 * 1000 && is != null
							&& (numRead = is.read(buf)) > 0) {
						fos.write(buf, 0, numRead);
					}
				} else {
					Toast.makeText(mContext, "文件不存在或服务器内部错误！", Toast.LENGTH_SHORT)
							.show();
				}
				fos.close();
				is.close();
				conn.disconnect();
			} catch (IOException e) {
				Toast.makeText(mContext, "获取版本文件连接超时!", Toast.LENGTH_SHORT)
						.show();
				// Returns null on any failure; on success the written file is returned.
				return null;
			} catch (Exception e) {
				Toast.makeText(mContext, "未知错误！", Toast.LENGTH_SHORT).show();
				return null;
			}
		} catch (MalformedURLException e) {
			return null;
		}
		return file;
	}

	/**
	 * 
	 * @ClassName: ImageCarouselViewPagerAdapter
	 * @Description: 页面卡适配器
	 */
	final class ImageCarouselViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows images, which starts empty and is filled once the activity
			// list arrives.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, so a page matches its key by identity.
			return view == object;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Removes the same ImageView that instantiateItem added at this position.
			view.removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page is an ImageView built in onCreate; the view is added to the pager and
			// returned as its own key.
			view.addView(images.get(position));
			return images.get(position);
		}

	}

	private final class WaitingAsyncTaskForPersonCenter extends
			AsyncTask<String, Integer, Integer> {
		private Dialog progressDialog;
		private Context context;

		public WaitingAsyncTaskForPersonCenter(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A loading dialog with a transparent background covers the screen while the request
			// runs.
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
			// Stores the record in the outer cVO, which onPostExecute reads back; its error code
			// becomes the task's result.
			cVO = PersonManage.getCustomer(ConstUtils.USERTEL);
			return cVO.getErrorCode();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A non-negative error code counts as success, and the customer object is passed in
			// the intent as UserBean.
			if (cVO.getErrorCode() >= 0) {
				Intent intent = new Intent();
				intent.putExtra("UserBean", cVO);
				intent.setClass(mContext, PersonalInfoActivity.class);
				startActivity(intent);
			} else {
				showToastMsg("获取个人信息失败！");
			}
			// The dialog is dismissed on both paths.
			progressDialog.dismiss();
		}
	}

	private final class WaitingAsyncTaskForCardManage extends
			AsyncTask<String, Integer, Integer> {
		private Dialog progressDialog;
		private Context context;

		public WaitingAsyncTaskForCardManage(Context context) {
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
			// Fetches the bound cards for the phone number passed to execute and keeps them in the
			// static cbVO.
			cbVO = CardManage.getBindCardList(params[0]);
			return cbVO.getErrorCode();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A non-negative code opens the card list with cbVO as the CardBindVO extra; a
			// negative one only closes the dialog.
			if (result >= 0) {
				if (cbVO != null) {
					Intent intent = new Intent();
					intent.putExtra("CardBindVO", cbVO);
					intent.setClass(mContext, ParkingCardListActivity.class);
					startActivity(intent);
				} else {
					showToastMsg("获取绑定卡信息失败！");
				}
			}
			progressDialog.dismiss();
		}
	}

}
