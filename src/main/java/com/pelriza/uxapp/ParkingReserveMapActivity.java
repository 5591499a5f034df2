/*
 * Shows parking lots on a map around the user's position, around a point passed in the launching
 * intent, or around a place the user searches for, and can open a list of those lots or draw a
 * driving route to one. Lots come from a local SQLite database: a bounding box is built around a
 * centre, the DAO queries it, and the drawing method keeps only hits inside a circle of
 * ConstUtils.RADIUS and adds a marker for each. Searching goes through MKSearch: typing requests
 * suggestions, and picking one or pressing search geocodes the text; the geocode callback then
 * reloads and redraws the lots. The locate button runs a task on a background executor that starts
 * the location client and redraws on the UI thread. The database, search module, map and executor
 * are created in onCreate or on first use and released in onDestroy.
 */
package com.pelriza.uxapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.evtazo.dao.ParkingLotDao;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MessageUtils;
import com.evtazo.utils.MethodUtils;
import com.pelriza.uxapp.bean.MyPointVO;
import com.pelriza.uxapp.bean.ParkingLotVO;
import com.pelriza.uxapp.custome.widget.MyItemizedOverlay;
import com.pelriza.uxapp.database.DBManager;
import com.pelriza.uxapp.global.BaseApplication;
import com.pelriza.uxapp.listener.MapLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles clicks from the zoom, locate and search buttons itself through onClick.
 */
public class ParkingReserveMapActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Alias for the activity, used wherever a Context is needed, including inside the anonymous
	 * listeners.
	 */
	private Context context = this;

	/**
	 * Trimmed text of the search box, kept current by the text watcher and read by the search
	 * button; empty means no geocode is sent.
	 */
	private String searchContent = "";

	private AutoCompleteTextView field_map_search;
	private ImageButton click_map_search;

	/**
	 * Zoom level tracked by the zoom buttons; all three fields start at 1 and take the map's real
	 * values at the end of onCreate.
	 */
	private int curZoomLevel = 1;
	private int maxZoomLevel = 1;
	private int minZoomLevel = 1;
	private MapView mMapView = null;

	// Global Attrs
	private ImageButton click_map_zoom_out;
	private ImageButton click_map_zoom_in;
	private ImageButton click_map_zoom_locate;

	/* Search Module */
	private MKSearch mMKSearch = null;

	/* LocationClient */
	private LocationClient mLocationClient = null;
	/**
	 * Position fed to myLocationOverlay; its fields are overwritten in place before each setData
	 * call.
	 */
	private LocationData mLocalData = null;
	private MyLocationOverlay myLocationOverlay = null;
	private LocationClientOption mClientOption = null;

	/**
	 * Lots currently shown; null when the last lookup found none or after any edit of the search
	 * text.
	 */
	private ArrayList<ParkingLotVO> parkingLotList;

	private int loginFrom = -1;

	private ParkingLotVO parkingLotBean;

	/**
	 * Created lazily by locationMyPosition, so locate requests run one after another off the UI
	 * thread.
	 */
	private ExecutorService executorService = null;

	/**
	 * Progress dialog for locating; a new instance replaces it on each locate tap, and mHandler
	 * dismisses it.
	 */
	private ProgressDialog dialog = null;

	/**
	 * Sent as arg1 to mHandler; LocationTask sets it to 1 once a position is known.
	 */
	private int isRefresh = -1;

	private ArrayAdapter<String> sugAdapter = null;

	/**
	 * Database opened in onCreate and used by every DAO lookup, including those in
	 * WaitingAsyncTask.
	 */
	private android.database.sqlite.SQLiteDatabase db = null;

	/**
	 * Last geocoded search point in degrees; 0 until a geocode succeeds. WaitingAsyncTask prefers
	 * it over the intent point and the user's position.
	 */
	private double SEARCH_LATIDUTE = 0;
	private double SEARCH_LONGITUDE = 0;
	/**
	 * Centre passed in the launching intent; 0 when absent, and only positive values count as set.
	 */
	private double REC_SEARCH_LATIDUTE = 0;
	private double REC_SEARCH_LONGITUDE = 0;

	/**
	 * Bounding box cached by WaitingAsyncTask; while pointMap is non-null the task skips its query
	 * and counts the current parkingLotList.
	 */
	private HashMap<String, MyPointVO> pointMap;
	private MyPointVO minPoint;
	private MyPointVO maxPoint;

	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/" + "parkingdatabase.db", null);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		BaseApplication app = (BaseApplication) getApplication();
		// The map engine is initialised if needed before the layout holding the map view is
		// inflated.
		if (app.getBMapManager() == null) {
			app.initEngineManager();
		}
		intent = getIntent();
		loginFrom = intent.getIntExtra("loginFrom", -1);
		REC_SEARCH_LATIDUTE = intent.getDoubleExtra("SEARCH_LATIDUTE", 0);
		REC_SEARCH_LONGITUDE = intent.getDoubleExtra("SEARCH_LONGITUDE", 0);

		setContentView(R.layout.activity_parking_reserve_map);

		View actionbarHeadView = View.inflate(context,
				R.layout.view_actionbar_search, null);
		field_map_search = (AutoCompleteTextView) actionbarHeadView
				.findViewById(R.id.field_map_search);
		click_map_search = (ImageButton) actionbarHeadView
				.findViewById(R.id.click_map_search);
		click_map_search.setOnClickListener(this);

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setCustomView(actionbarHeadView);
		mActionBar.setIcon(R.drawable.ic_menu_logo_blue);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// initView must run before the map setup below, because it creates mMapView, mLocalData,
		// myLocationOverlay and mMKSearch.
		initView();

		mMapView.getController().setZoom(16);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(false);
		// Double.MIN_VALUE marks the position as not yet known. With a known fix, the overlays are
		// cleared, the location marker is shown and the map centres on it. GeoPoint takes
		// microdegrees, so 45.5 becomes 45500000.
		if (ConstUtils.MYPOSITION_LATITUDE != Double.MIN_VALUE
				&& ConstUtils.MYPOSITION_LONGITUDE != Double.MIN_VALUE) {
			mLocalData.latitude = ConstUtils.MYPOSITION_LATITUDE;
			mLocalData.longitude = ConstUtils.MYPOSITION_LONGITUDE;
			mLocalData.direction = 2.0f;
			this.myLocationOverlay.setData(mLocalData);
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(this.myLocationOverlay);
			GeoPoint point = new GeoPoint(
					(int) (ConstUtils.MYPOSITION_LATITUDE * 1E6),
					(int) (ConstUtils.MYPOSITION_LONGITUDE * 1E6));

			mMapView.getController().setCenter(point);
			mMapView.getController().animateTo(point);
			mMapView.refresh();
		}
		// An intent point with both coordinates positive wins over the user's position; the
		// no-argument lookup returns null when no fix is known.
		if (REC_SEARCH_LATIDUTE > 0 && REC_SEARCH_LONGITUDE > 0) {
			parkingLotList = getAroundParkingLotByPoint(REC_SEARCH_LATIDUTE,
					REC_SEARCH_LONGITUDE);
		} else {
			parkingLotList = getAroundParkingLotByPoint();
		}
		// The circle and the marker filter are centred on the point the lots were looked up around.
		if (REC_SEARCH_LATIDUTE > 0 && REC_SEARCH_LONGITUDE > 0) {
			showOurParkingLotAsCircle(parkingLotList, new GeoPoint(
					(int) (REC_SEARCH_LATIDUTE * 1E6), (int) (REC_SEARCH_LONGITUDE * 1E6)));
		} else if (ConstUtils.MYPOSITION_LATITUDE != Double.MIN_VALUE
				&& ConstUtils.MYPOSITION_LONGITUDE != Double.MIN_VALUE) {
			GeoPoint centerPoint = new GeoPoint(
					(int) (ConstUtils.MYPOSITION_LATITUDE * 1E6),
					(int) (ConstUtils.MYPOSITION_LONGITUDE * 1E6));
			showOurParkingLotAsCircle(parkingLotList, centerPoint);
		}
		// Only the suggestion, geocode and driving search results are handled; the other result
		// callbacks are empty.
		mMKSearch.init(BaseApplication.getInstance().getBMapManager(),
				new MKSearchListener() {

					@Override
					public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
							int arg1) {

					}

					@Override
					public void onGetTransitRouteResult(MKTransitRouteResult arg0,
							int arg1) {

					}

					@Override
					public void onGetSuggestionResult(
							MKSuggestionResult mkSuggestionResult, int iError) {

						// A null result shows a not-found toast and leaves the previous
						// suggestions in place.
						if (mkSuggestionResult == null) {
							Toast.makeText(ParkingReserveMapActivity.this,
									"抱歉，未找到结果", Toast.LENGTH_LONG).show();
						} else {
							// Builds a fresh adapter from the suggestion keys on each result, so
							// the item listener must read from sugAdapter rather than from a
							// stored array.
							int nSize = mkSuggestionResult.getSuggestionNum();
							String[] mStrSuggestions = new String[nSize];
							for (int i = 0; i < nSize; i++) {

								mStrSuggestions[i] = mkSuggestionResult.getSuggestion(i).key;
								Log.i("Suggestion Adapter_Item_content",
										mStrSuggestions[i] + "__"
												+ Math.random());
							}
							if (sugAdapter != null) {
								sugAdapter.clear();
								sugAdapter = null;
							}

							sugAdapter = new ArrayAdapter<String>(context,
									android.R.layout.simple_dropdown_item_1line,
									mStrSuggestions);
							field_map_search.setAdapter(sugAdapter);
							field_map_search.showDropDown();
						}
					}

					@Override
					public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
							int arg2) {

					}

					@Override
					public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

					}

					@Override
					public void onGetPoiDetailSearchResult(int arg0, int arg1) {

					}

					@Override
					public void onGetDrivingRouteResult(MKDrivingRouteResult result,
							int iError) {
						// A null result only shows a toast. Otherwise the first route of the first
						// plan replaces every overlay, and the map zooms to fit its span and moves
						// to the route start.
						if (result == null) {
							Toast.makeText(context, "抱歉，未找到结果",
									Toast.LENGTH_SHORT).show();
						} else {

							RouteOverlay routeOverlay = new RouteOverlay(
									ParkingReserveMapActivity.this, mMapView);
							routeOverlay.setData(result.getPlan(0).getRoute(0));
							mMapView.getOverlays().clear();
							mMapView.getOverlays().add(routeOverlay);
							mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),routeOverlay.getLonSpanE6());
							mMapView.getController().animateTo(result.getStart().pt);
							mMapView.refresh();

						}
					}

					@Override
					public void onGetAddrResult(MKAddrInfo addrInfo, int iError) {
						if (addrInfo != null) {
							GeoPoint desPoint = addrInfo.geoPt;
							// Stored in degrees for WaitingAsyncTask; 45500000 microdegrees gives
							// 45.5.
							SEARCH_LATIDUTE = desPoint.getLatitudeE6() * 1E-6;
							SEARCH_LONGITUDE = desPoint.getLongitudeE6() * 1E-6;
							// A point with a non-positive coordinate skips the lot lookup but is
							// still centred on below.
							if (SEARCH_LATIDUTE > 0 && SEARCH_LONGITUDE > 0) {
								parkingLotList = getAroundParkingLotByPoint(
										SEARCH_LATIDUTE, SEARCH_LONGITUDE);
								if (parkingLotList != null
										&& parkingLotList.size() > 0) {
									mMapView.getOverlays().clear();
									mMapView.destroyDrawingCache();
									mMapView.getController().animateTo(desPoint);
									mMapView.getController().setCenter(desPoint);
									mMapView.getController().setZoom(16);
									mMapView.refresh();
									showOurParkingLotAsCircle(parkingLotList,
											desPoint);
								} else {
									Toast.makeText(context,
											"该位置没有停车场，请重新搜索...", Toast.LENGTH_LONG)
											.show();
									mMapView.getOverlays().clear();
									// Draws only the circle, so the searched area is still marked
									// when no lot is found.
									showOurParkingLotAsCircle(null, desPoint);
								}

							}
							// Runs in both branches, so the map re-centres even after the lots
							// were drawn.
							mMapView.getController().animateTo(desPoint);
							mMapView.getController().setCenter(desPoint);
							mMapView.refresh();
						} else {
							MessageUtils.showShortMsg(context, "抱歉，未找到该地方");
						}
					}

					/* Bus-line */
					@Override
					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {

					}
				});

		field_map_search.setAdapter(sugAdapter);
		field_map_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text sends no suggestion request and empties searchContent, so the search
				// button then warns instead of geocoding old text.
				searchContent = s.toString().trim();
				if (s.length() > 0) {
					// Suggestions are limited to the city given as the second argument; results
					// arrive in onGetSuggestionResult.
					mMKSearch.suggestionSearch(searchContent, "哈尔滨");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit drops the current lot list; the next geocode result or location fix
				// reloads it.
				parkingLotList = null;
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		field_map_search
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int pos, long id) {
						// pos indexes the adapter attached most recently; geocoding the chosen
						// text leads to onGetAddrResult.
						String suggestion = sugAdapter.getItem(pos);
						mMKSearch.geocode(suggestion, "哈尔滨");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								field_map_search.getWindowToken(), 0);
						// Clearing the text fires the watcher again: the lot list is set to null
						// and searchContent is emptied.
						field_map_search.setText("");
						field_map_search.setHint("请输入搜索内容");
					}
				});

		// Read after the map was set to zoom 16, so curZoomLevel starts from that level and the
		// buttons step within the map's own bounds.
		maxZoomLevel = mMapView.getMaxZoomLevel();
		minZoomLevel = mMapView.getMinZoomLevel();
		curZoomLevel = (int) mMapView.getZoomLevel();

	}

	/**
	 * 初始化视图组件
	 */
	private void initView() {

		// Creates the map view, buttons, and the search and location objects that onCreate uses
		// right afterwards; the lot list starts empty rather than null.
		mMapView = (MapView) findViewById(R.id.bmapsView);
		click_map_zoom_out = (ImageButton) findViewById(R.id.click_map_zoom_out);
		click_map_zoom_in = (ImageButton) findViewById(R.id.click_map_zoom_in);
		click_map_zoom_locate = (ImageButton) findViewById(R.id.click_map_locate);

		click_map_zoom_out.setOnClickListener(this);
		click_map_zoom_in.setOnClickListener(this);
		click_map_zoom_locate.setOnClickListener(this);

		parkingLotList = new ArrayList<ParkingLotVO>();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MapLocationListener());
		mClientOption = new LocationClientOption();
		mLocalData = new LocationData();
		myLocationOverlay = new MyLocationOverlay(mMapView);

		// Starts as an empty adapter; onGetSuggestionResult replaces it with one holding the
		// suggestions.
		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		dialog = new ProgressDialog(context);
		mMKSearch = new MKSearch();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		// Adds one always-visible list button whose id is matched in onOptionsItemSelected.
		MenuItem listMenu = paramMenu.add(0, ConstUtils.OPTIONMENU_MAP_PARKINGLOT_LIST, 1,
				"列表");
		listMenu.setIcon(R.drawable.ic_menu_list);
		listMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(paramMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ConstUtils.OPTIONMENU_MAP_PARKINGLOT_LIST:
			// Lots are counted in WaitingAsyncTask, which opens the list screen only when there
			// are any.
			new WaitingAsyncTask(context).execute("");
			break;
		case android.R.id.home:
			// Up navigation returns to an existing MainActivity, clearing the activities above it,
			// and closes this one.
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Adds a circle of ConstUtils.RADIUS around a point built from ConstUtils.MYPOSITION_LATITUDE,
	 * then one marker for each lot with both coordinates positive. Unlike
	 * showOurParkingLotAsCircle, it applies no distance filter.
	 */
	private void showOurParkingLot(ArrayList<ParkingLotVO> parkingLots) {
		GeoPoint pt1 = new GeoPoint(
				(int) (ConstUtils.MYPOSITION_LATITUDE * 1E6),
				(int) (ConstUtils.MYPOSITION_LATITUDE * 1E6));
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(pt1, ConstUtils.RADIUS);

		Symbol circleSymbol = new Symbol();
		Symbol.Color circleFillColor = circleSymbol.new Color();
		circleFillColor.red = 182;
		circleFillColor.green = 237;
		circleFillColor.blue = 179;
		circleFillColor.alpha = 126;
		Symbol.Color circleStrokeColor = circleSymbol.new Color();
		circleStrokeColor.red = 47;
		circleStrokeColor.green = 65;
		circleStrokeColor.blue = 75;
		circleStrokeColor.alpha = 255;
		circleSymbol.setSurface(circleFillColor, 1, 3, new Symbol.Stroke(3,
				circleStrokeColor));

		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
		graphicsOverlay.setData(circleGraphic);

		mMapView.getOverlays().add(graphicsOverlay);
		mMapView.refresh();

		if (parkingLots != null && parkingLots.size() > 0) {
			Drawable mark = getResources().getDrawable(
					R.drawable.ic_parking_blue);
			MyItemizedOverlay myItemizedOverlay = new MyItemizedOverlay(mark,
					mMapView, parkingLots);
			for (int i = 0; i < parkingLots.size(); i++) {

				ParkingLotVO parkingLot = parkingLots.get(i);
				if (parkingLot.getPl_latitude() > 0
						&& parkingLot.getPl_longitude() > 0) {
					GeoPoint point = new GeoPoint((int) (parkingLot
							.getPl_longitude() * 1e6),
							(int) (parkingLot.getPl_latitude() * 1e6));
					OverlayItem overlayItem = new OverlayItem(point, "哈尔滨坐标",
							"哈尔滨坐标");
					myItemizedOverlay.addItem(overlayItem);
				}
			}
			mMapView.getOverlays().add(myItemizedOverlay);
			mMapView.refresh();
		}
	}

	/**
	 * Draws only the circle of ConstUtils.RADIUS around centerPoint, in the same style as
	 * showOurParkingLotAsCircle, with no markers.
	 */
	private void showOurParkingLotAsCircleByPoint(GeoPoint centerPoint) {
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(centerPoint, ConstUtils.RADIUS);

		Symbol circleSymbol = new Symbol();
		Symbol.Color circleFillColor = circleSymbol.new Color();
		circleFillColor.red = 182;
		circleFillColor.green = 237;
		circleFillColor.blue = 179;
		circleFillColor.alpha = 80;
		Symbol.Color circleStrokeColor = circleSymbol.new Color();
		circleStrokeColor.red = 0;
		circleStrokeColor.green = 0;
		circleStrokeColor.blue = 0;
		circleStrokeColor.alpha = 60;
		circleSymbol.setSurface(circleFillColor, 1, 3, new Symbol.Stroke(3,
				circleStrokeColor));

		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
		graphicsOverlay.setData(circleGraphic);
		mMapView.getOverlays().add(graphicsOverlay);
		mMapView.refresh();

	}

	/**
	 * Adds a translucent circle of ConstUtils.RADIUS around centerPoint and, when parkingLots is
	 * non-empty, one marker for each lot inside it. Existing overlays are kept, so callers clear
	 * them first when redrawing; a null list draws only the circle.
	 */
	private void showOurParkingLotAsCircle(ArrayList<ParkingLotVO> parkingLots,
			GeoPoint centerPoint) {
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(centerPoint, ConstUtils.RADIUS);

		Symbol circleSymbol = new Symbol();
		Symbol.Color circleFillColor = circleSymbol.new Color();
		circleFillColor.red = 182;
		circleFillColor.green = 237;
		circleFillColor.blue = 179;
		circleFillColor.alpha = 80;
		Symbol.Color circleStrokeColor = circleSymbol.new Color();
		circleStrokeColor.red = 0;
		circleStrokeColor.green = 0;
		circleStrokeColor.blue = 0;
		circleStrokeColor.alpha = 60;
		circleSymbol.setSurface(circleFillColor, 1, 3, new Symbol.Stroke(3,
				circleStrokeColor));

		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
		graphicsOverlay.setData(circleGraphic);
		mMapView.getOverlays().add(graphicsOverlay);
		mMapView.refresh();

		if (parkingLots != null && parkingLots.size() > 0) {
			Drawable mark = getResources().getDrawable(
					R.drawable.ic_parking_blue);
			// Handed to the overlay and filled in step with addItem, so entry i of the overlay's
			// list matches its item i.
			ArrayList<ParkingLotVO> markedLots = new ArrayList<ParkingLotVO>();
			MyItemizedOverlay myItemizedOverlay = new MyItemizedOverlay(mark,
					mMapView, markedLots);
			for (int i = 0; i < parkingLots.size(); i++) {

				ParkingLotVO parkingLot = parkingLots.get(i);
				// Lots with a coordinate of 0 or below get no marker.
				if (parkingLot.getPl_latitude() > 0
						&& parkingLot.getPl_longitude() > 0) {
					GeoPoint point = new GeoPoint((int) (parkingLot
							.getPl_latitude() * 1e6),
							(int) (parkingLot.getPl_longitude() * 1e6));
					OverlayItem overlayItem = new OverlayItem(point, "哈尔滨坐标",
							"哈尔滨坐标");
					// The database query covers a rectangle, so hits are kept only when strictly
					// closer than RADIUS to the centre, as measured by DistanceUtil.
					if (DistanceUtil.getDistance(point, centerPoint) < ConstUtils.RADIUS) {
						myItemizedOverlay.addItem(overlayItem);
						markedLots.add(parkingLot);
					}
				}
			}
			mMapView.getOverlays().add(myItemizedOverlay);
			mMapView.refresh();
		}
	}

	/**
	 * Looks up lots around the user's last known position; returns null, never an empty list, when
	 * there is no fix or no lot.
	 */
	private ArrayList<ParkingLotVO> getAroundParkingLotByPoint() {
		if (ConstUtils.MYPOSITION_LATITUDE != Double.MIN_VALUE
				&& ConstUtils.MYPOSITION_LONGITUDE != Double.MIN_VALUE) {
			// getAround yields the corners of a box around the point under the keys minPoint and
			// maxPoint; the DAO returns the lots inside that box.
			HashMap<String, MyPointVO> pointMap = MethodUtils.getAround(
					ConstUtils.MYPOSITION_LATITUDE,
					ConstUtils.MYPOSITION_LONGITUDE, ConstUtils.RADIUS);
			MyPointVO minPoint = pointMap.get("minPoint");
			MyPointVO maxPoint = pointMap.get("maxPoint");
			Log.i("最小经纬度", minPoint.getLongitude() + ","
					+ minPoint.getLatitude());
			Log.i("最大经纬度", maxPoint.getLongitude() + ","
					+ maxPoint.getLatitude());
			ArrayList<ParkingLotVO> parkingLotList = ParkingLotDao
					.getNewAllParkingLotByPoint(db, minPoint, maxPoint);
			Log.i("停车场个数", parkingLotList.size() + " 个停车场");
			if (parkingLotList != null && parkingLotList.size() > 0) {
				return parkingLotList;
			}
		}
		return null;
	}

	/**
	 * Same lookup as the no-argument version but around the given point in degrees. Only
	 * Double.MIN_VALUE is rejected here, so callers check for positive values themselves.
	 */
	private ArrayList<ParkingLotVO> getAroundParkingLotByPoint(double latidude,
			double longitude) {
		if (latidude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
			HashMap<String, MyPointVO> pointMap = MethodUtils.getAround(
					latidude, longitude, ConstUtils.RADIUS);
			MyPointVO minPoint = pointMap.get("minPoint");
			MyPointVO maxPoint = pointMap.get("maxPoint");
			Log.i("最小经纬度", minPoint.getLongitude() + ","
					+ minPoint.getLatitude());
			Log.i("最大经纬度", maxPoint.getLongitude() + ","
					+ maxPoint.getLatitude());
			ArrayList<ParkingLotVO> parkingLotList = ParkingLotDao
					.getNewAllParkingLotByPoint(db, minPoint, maxPoint);
			Log.i("停车场个数", parkingLotList.size() + " 个停车场");
			if (parkingLotList != null && parkingLotList.size() > 0) {
				return parkingLotList;
			}
		}
		return null;
	}

	public void locationMyPosition(View v) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setMessage("正在定位");
		// Every tap on the locate button runs one LocationTask on the screen's single-thread
		// executor, made on the first tap and shut down in onDestroy.
		if (executorService == null) {
			executorService = Executors.newSingleThreadExecutor();
		}
		executorService.execute(new LocationTask());
	}

	/**
	 * Runs on the UI thread; a positive arg1 dismisses the locate dialog, and any other value
	 * shows it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int isReLocation_Flag = msg.arg1;
			if (isReLocation_Flag > 0) {
				dialog.dismiss();
			} else {
				dialog.show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the search module, the map view, the location client, the locate executor and
		// the database opened in onCreate.
		mMKSearch.destory();
		mMapView.destroy();
		mLocationClient.stop();
		if (executorService != null) {
			executorService.shutdown();
		}
		db.close();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A ParkingLotVO extra requests a driving route from the user's position to that lot; the
		// route is drawn in onGetDrivingRouteResult.
		parkingLotBean = (ParkingLotVO) intent
				.getSerializableExtra("ParkingLotBean");
		if (parkingLotBean != null) {
			GeoPoint stPoint = new GeoPoint(
					(int) (ConstUtils.MYPOSITION_LATITUDE * 1E6),
					(int) (ConstUtils.MYPOSITION_LONGITUDE * 1E6));
			GeoPoint enPoint = new GeoPoint(
					(int) (parkingLotBean.getPl_latitude() * 1E6),
					(int) (parkingLotBean.getPl_longitude() * 1E6));
			MKPlanNode stNode = new MKPlanNode();
			stNode.pt = stPoint;
			Log.i("start_point", stNode.pt.toString());
			MKPlanNode enNode = new MKPlanNode();
			enNode.pt = enPoint;
			Log.i("end_point", enNode.pt.toString());

			// Both city arguments are null, so start and end are given by their points alone.
			mMKSearch.drivingSearch(null, stNode, null, enNode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view follows the activity's resume and pause.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_map_zoom_out:
			// Raises the level by one, re-reading the map's level first so pinch zooms are
			// counted. At the maximum it only re-applies that level and shows a toast. Example:
			// with the map at 16 and a maximum of 19, it sets 17.
			if (curZoomLevel >= minZoomLevel && curZoomLevel <= maxZoomLevel) {
				if (curZoomLevel == maxZoomLevel) {
					mMapView.getController().setZoom(maxZoomLevel);
					mMapView.refresh();
					showToastMsg("地图已扩至最大");
				} else {
					curZoomLevel = (int) mMapView.getZoomLevel();
					mMapView.getController().setZoom(++curZoomLevel);
					mMapView.refresh();
				}
			}
			break;
		case R.id.click_map_zoom_in:
			// Mirror of the case above: lowers the level by one and stops with a toast at the
			// minimum.
			if (curZoomLevel >= minZoomLevel && curZoomLevel <= maxZoomLevel) {
				if (curZoomLevel == minZoomLevel) {
					mMapView.getController().setZoom(minZoomLevel);
					mMapView.refresh();
					showToastMsg("地图已缩至最小");
				} else {
					curZoomLevel = (int) mMapView.getZoomLevel();
					mMapView.getController().setZoom(--curZoomLevel);
					mMapView.refresh();
				}
			}
			break;
		case R.id.click_map_locate:
			locationMyPosition(v);
			break;
		case R.id.click_map_search:
			// searchContent is the trimmed text, so text made only of whitespace counts as empty.
			if (!TextUtils.isEmpty(searchContent)) {
				mMKSearch.geocode(searchContent, "哈尔滨");
			} else {
				MessageUtils.showShortMsg(context, "对不起，搜索内容不能为空");
			}
			break;
		}

	}

	/**
	 * Runs on the executor thread: it applies the location options, starts the client and requests
	 * a fix.
	 */
	private final class LocationTask implements Runnable {
		@Override
		public void run() {
			mClientOption
					.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mClientOption.setCoorType("bd09ll");
			mClientOption.setIsNeedAddress(true);
			mClientOption.setNeedDeviceDirect(true);
			mClientOption.setOpenGps(true);
			mLocationClient.setLocOption(mClientOption);
			mLocationClient.start();
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			}
			// Reads the shared position right after the request. While it is still unset, this run
			// changes nothing on the map and sends no message.
			if (ConstUtils.MYPOSITION_LATITUDE != Double.MIN_VALUE
					&& ConstUtils.MYPOSITION_LONGITUDE != Double.MIN_VALUE) {
				isRefresh = 1;
				Message msg = mHandler.obtainMessage();
				msg.arg1 = isRefresh;
				mHandler.sendMessage(msg);
				// Map views and overlays are changed on the UI thread only.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMapView.getOverlays().clear();
						mLocalData.latitude = ConstUtils.MYPOSITION_LATITUDE;
						mLocalData.longitude = ConstUtils.MYPOSITION_LONGITUDE;
						mLocalData.direction = 2.0f;
						myLocationOverlay.setData(mLocalData);
						mMapView.getOverlays().add(myLocationOverlay);
						GeoPoint point = new GeoPoint(
								(int) (ConstUtils.MYPOSITION_LATITUDE * 1E6),
								(int) (ConstUtils.MYPOSITION_LONGITUDE * 1E6));
						mMapView.getController().animateTo(point);
						mMapView.getController().setCenter(point);
						mMapView.refresh();
						// Reloads the lots around the new position and redraws them with the
						// circle centred on that point.
						parkingLotList = getAroundParkingLotByPoint();
						showOurParkingLotAsCircle(parkingLotList, point);
					}
				});
			}
		}
	}

	/**
	 * Counts the lots near the last searched point (or the one the screen was opened with), or
	 * near the user if none, and opens the list screen when there are any.
	 */
	private final class WaitingAsyncTask extends AsyncTask<String, Integer, Integer> {

		/**
		 * Context for the dialog and toast, given by the caller; it shadows the activity field of
		 * the same name.
		 */
		private Context context;
		private Dialog progressDialog;

		public WaitingAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Loading dialog, shown on the UI thread before doInBackground starts.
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
			// The box and query run only on the first execution; later runs reuse pointMap and
			// count whatever parkingLotList holds at that moment.
			if (pointMap == null) {
				// Centre priority: the last geocoded point, then the intent point, then the user's
				// position.
				if (SEARCH_LATIDUTE > 0 && SEARCH_LONGITUDE > 0) {
					pointMap = MethodUtils.getAround(SEARCH_LATIDUTE,SEARCH_LONGITUDE, ConstUtils.RADIUS);
				} else if (REC_SEARCH_LATIDUTE > 0 && REC_SEARCH_LONGITUDE > 0) {
					pointMap = MethodUtils.getAround(REC_SEARCH_LATIDUTE,REC_SEARCH_LONGITUDE, ConstUtils.RADIUS);
				} else {
					pointMap = MethodUtils.getAround(ConstUtils.MYPOSITION_LATITUDE,ConstUtils.MYPOSITION_LONGITUDE, ConstUtils.RADIUS);
				}
				minPoint = pointMap.get("minPoint");
				maxPoint = pointMap.get("maxPoint");
				parkingLotList = ParkingLotDao.getNewAllParkingLotByPoint(db,minPoint, maxPoint);
			}
			// the list is cleared while typing a search, so it may be null here
			return parkingLotList == null ? 0 : parkingLotList.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Passes the list to the list screen as an extra; with zero lots only a toast is
			// shown.
			if (result > 0) {
				Intent intent = new Intent(ParkingReserveMapActivity.this,ParkingReserveListActivity.class);
				intent.putExtra("parkingLotList", parkingLotList);
				startActivity(intent);
			} else {
				Toast.makeText(context, "您所在的位置没有停车场", Toast.LENGTH_SHORT).show();
			}
			// Dismissed in both branches, after the list screen is started or the toast is shown.
			progressDialog.dismiss();
		}
	}
}
