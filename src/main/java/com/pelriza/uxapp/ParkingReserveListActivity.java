/*
 * Shows a list of parking lots received in the "parkingLotList" intent extra and adds a place
 * search box to the action bar using the Baidu map search module. Tapping a row opens
 * ParkingDetailActivity with that lot. Each keystroke in the search box requests suggestions, and
 * onGetSuggestionResult fills the dropdown with them. Picking a suggestion or pressing the search
 * button geocodes the text within "哈尔滨". onGetAddrResult then opens ParkingReserveMapActivity with
 * the coordinates it found. The BMapManager must exist before MKSearch.init, and the MapView only
 * follows the activity lifecycle calls.
 */
package com.pelriza.uxapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.pelriza.uxapp.adapter.ParkingReserveListAdapter;
import com.pelriza.uxapp.bean.ParkingLotVO;
import com.pelriza.uxapp.global.BaseApplication;

import java.util.ArrayList;

/**
 * 预订泊位信息界面
 */
public class ParkingReserveListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Refers to the activity itself, so the anonymous listeners can pass it where `this` would
	 * mean the listener.
	 */
	private Context context = this;
	private AutoCompleteTextView field_map_search;
	private ImageButton click_map_search;
	/**
	 * Holds the trimmed current text of the search field; the text watcher writes it and onClick
	 * reads it.
	 */
	private String searchContent = "";
	// 百度地图相关API
	private MapView mMapView = null; // 地图View
	private MKSearch mSearch = null; // 搜索模块
	private ArrayAdapter<String> sugAdapter = null;// 搜索建议值
	// 地理定位相关常数
	private double SEARCH_LATIDUTE = 0; // 搜索后返回的纬度
	/**
	 * Both coordinates are plain degrees, converted in onGetAddrResult and passed on as extras.
	 */
	private double SEARCH_LONGITUDE = 0; // 搜索后返回的经度
	/**
	 * The same list feeds the adapter and the row click handler, so a row position indexes it
	 * directly.
	 */
	private ArrayList<ParkingLotVO> parkingLotList; // 接受数据源
	private ListView lv_parkingreserve;
	private ParkingReserveListAdapter adapter;
	private ParkingLotVO parkingLot;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取数据源
		parkingLotList = (ArrayList<ParkingLotVO>) getIntent()
				.getSerializableExtra("parkingLotList");
		// 使用地图sdk前需先初始化BMapManager.
		BaseApplication app = (BaseApplication) this.getApplication();
		// MKSearch.init below reads the manager from BaseApplication, so it has to be created
		// before that call.
		if (app.getBMapManager() == null) {
			app.initEngineManager();
		}
		// 加载Activity布局
		setContentView(R.layout.activity_parking_reserve_list);
		// --------加载actionbar自定义view
		View headView = View.inflate(context, R.layout.view_actionbar_search,
				null);
		// These views live in the inflated action bar view rather than the activity layout, so
		// they are looked up on headView.
		field_map_search = (AutoCompleteTextView) headView
				.findViewById(R.id.field_map_search);
		click_map_search = (ImageButton) headView
				.findViewById(R.id.click_map_search);
		click_map_search.setOnClickListener(this);
		// A custom view is shown in place of the title, and home-as-up lets the logo tap reach
		// onOptionsItemSelected as android.R.id.home.
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(headView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue); // 设置actionbar图标
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// 初始化地图
		mMapView = new MapView(this);
		// 初始化搜索模块，注册事件监听
		mSearch = new MKSearch();
		// 初始化BaiduMap SDK对象
		mSearch.init(BaseApplication.getInstance().getBMapManager(),
				new MKSearchListener() {

					@Override
					public void onGetPoiResult(MKPoiResult result, int type,
							int iError) {
					}

					@Override
					public void onGetTransitRouteResult(
							MKTransitRouteResult result, int iError) {
					}

					@Override
					public void onGetDrivingRouteResult(
							MKDrivingRouteResult result, int iError) {
					}

					@Override
					public void onGetAddrResult(MKAddrInfo result, int iError) {
						// The geocode result for a picked suggestion or a button search arrives
						// here; iError is not checked, only a null result.
						if (result == null) {
							MessageUtils.showShortMsg(context, "抱歉，未找到该地方");
						} else {
							// The SDK gives integer microdegrees, so multiplying by 1e-6 turns a
							// latitude of 45750000 into 45.75.
							GeoPoint desPoint = result.geoPt;
							// 转换经纬度
							SEARCH_LATIDUTE = (desPoint.getLatitudeE6() * 1e-6);
							SEARCH_LONGITUDE = (desPoint.getLongitudeE6() * 1e-6);
							// 设置定位目标名称
							ConstUtils.MYPOSITION_NAME = result.strAddr; // 获取地址详细地址信息
							// 启动新的Activity，显示全局信息
							Intent intent = new Intent(context,
									ParkingReserveMapActivity.class);
							// Only the coordinates travel in the intent; the address text goes
							// through the static ConstUtils.MYPOSITION_NAME.
							intent.putExtra("SEARCH_LATIDUTE", SEARCH_LATIDUTE);
							intent.putExtra("SEARCH_LONGITUDE",
									SEARCH_LONGITUDE);
							startActivity(intent);
						}
					}

					@Override
					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {
					}

					@Override
					public void onGetSuggestionResult(
							MKSuggestionResult result, int iError) {
						if (result == null) {
							Toast.makeText(ParkingReserveListActivity.this,
									"抱歉，未找到结果", Toast.LENGTH_LONG)
									.show();
						} else {
							// Copies each suggestion's key into an array sized by the reported
							// count, so a count of zero gives an empty dropdown.
							int nSize = result.getSuggestionNum();
							String[] mStrSuggestions = new String[nSize];
							for (int i = 0; i < nSize; i++) {
								mStrSuggestions[i] = result.getSuggestion(i).key;
								Log.i("Suggestion Adapter_Item_content",
										(mStrSuggestions[i] + "__" + Math
												.random()));
							}
							// A new adapter is built for every result rather than refilling the
							// old one, which is cleared and dropped first.
							if (sugAdapter != null) {
								sugAdapter.clear();
								sugAdapter = null;
							}
							sugAdapter = new ArrayAdapter<String>(context,
									android.R.layout.simple_dropdown_item_1line,
									mStrSuggestions);
							field_map_search.setAdapter(sugAdapter);
							// Forces the list open, since the results arrive after the keystroke
							// that requested them.
							field_map_search.showDropDown();
						}
					}

					@Override
					public void onGetWalkingRouteResult(
							MKWalkingRouteResult result, int iError) {
					}

					@Override
					public void onGetPoiDetailSearchResult(int type, int result) {
					}

					@Override
					public void onGetShareUrlResult(MKShareUrlResult result,
							int type, int error) {
					}

				});
		// //-------注册根据地理位置搜索事件
		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		field_map_search.setAdapter(sugAdapter);

		// //-------点击搜索提示框，执行搜索事件
		field_map_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Reads from sugAdapter, which is the adapter currently attached to the field
				// after the latest suggestion result.
				String suggestion = sugAdapter.getItem(pos).toString().trim();
				// 根据地理位置搜索
				mSearch.geocode(suggestion, "哈尔滨");
				// Clearing the field fires onTextChanged with empty text, which resets
				// searchContent without issuing another suggestion request.
				field_map_search.setText("");
				field_map_search.setHint("请输入搜索内容");
			}
		});

		// //--------注册根据关键字搜索事件
		field_map_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				// Empty text skips the search and empties searchContent, so after deleting the
				// text or a pick's setText("") the search button warns instead of geocoding.
				searchContent = text.toString().trim();
				if (text.length() > 0) {
					// 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
					// Every keystroke with text issues a suggestion request. Results arrive
					// asynchronously in onGetSuggestionResult.
					mSearch.suggestionSearch(searchContent, "哈尔滨");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 加载列表Adapter
		lv_parkingreserve = (ListView) findViewById(R.id.lv_reservelist_allparking);
		// The adapter is given the list from the intent, so the rows appear in the same order as
		// in that list.
		adapter = new ParkingReserveListAdapter(this, parkingLotList);
		lv_parkingreserve.setAdapter(adapter);
		// ListView点击事件监听
		lv_parkingreserve.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembers the tapped lot in a field and sends it to the detail screen under the
				// key "ParkingLotBean".
				parkingLot = parkingLotList.get(position);
				// 启动预订详情界面
				Intent intent = new Intent();
				intent.setClass(context, ParkingDetailActivity.class);
				intent.putExtra("ParkingLotBean", parkingLot);
				context.startActivity(intent);

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the search module and the map view that onCreate created.
		super.onDestroy();
		// 退出时销毁搜索模块和地图
		mSearch.destory();
		mMapView.destroy();
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the map entry with id OPTIONMENU_MAP_PARKINGLOT_MAP at order 1 and always shows it
		// in the action bar.
		MenuItem listMenu = menu.add(Menu.NONE, ConstUtils.OPTIONMENU_MAP_PARKINGLOT_MAP, 1, "地图");
		listMenu.setIcon(R.drawable.ic_menu_map);
		listMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单单击监听事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns to MainActivity with CLEAR_TOP, so the activities above it are removed, and
		// then closes this one.
		Intent intent = new Intent();
		switch (item.getItemId()) {
		// ActionBar返回键单击事件
		case android.R.id.home:
			intent.setClass(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		// 菜单ID事件
		case ConstUtils.OPTIONMENU_MAP_PARKINGLOT_MAP:
			// This opens the map without the SEARCH_LATIDUTE and SEARCH_LONGITUDE extras that the
			// geocode path sends.
			intent.setClass(context, ParkingReserveMapActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		// Both handled cases still fall through to the superclass, and its return value is passed
		// on.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 按键点击事件监听
	 */
	@Override
	public void onClick(View view) {
		// The search button is the only view that registers this activity as its click listener.
		switch (view.getId()) {
		case R.id.click_map_search:
			// searchContent is "" while the field is empty, so the button then gives the warning.
			if ((!TextUtils.isEmpty(searchContent))) {
				// The result comes back in onGetAddrResult, which opens the map, so nothing
				// further happens here.
				mSearch.geocode(searchContent, "哈尔滨");
			} else {
				MessageUtils.showShortMsg(context, "对不起，搜索内容不能为空");
			}
			break;

		default:
			break;
		}
	}
}
