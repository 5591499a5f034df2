/*
 * Drives the parking-lot screens end to end under Robolectric against a stub server: the map
 * centred on the location fix with nearby lots marked, address search, the list and detail
 * screens, the route drawn back on the map, and the nearby query on its own. Every test starts
 * from setUp, which resets the server and then runs boot, so the lot database exists and a fix is
 * pending before any screen is built. Lots are matched across screens by point string: lotsByPoint
 * keys each database row the way GeoPoint.toString prints a point, and marked turns the marker
 * overlay back into lot ids through that map.
 */
package com.pelriza.uxapp;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.evtazo.dao.ParkingLotDao;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.MethodUtils;
import com.pelriza.uxapp.bean.MyPointVO;
import com.pelriza.uxapp.bean.ParkingLotVO;
import com.pelriza.uxapp.custome.widget.MyItemizedOverlay;
import com.pelriza.uxapp.database.DBManager;
import com.pelriza.uxapp.listener.MapLocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkingLotTest {

	/** The default fix (博物馆) and 中央大街, from stubs/data/places.txt. */
	static final String FIX = "GeoPoint(45757000, 126642000)", CENTRAL_STREET = "GeoPoint(45770500, 126625500)";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Reset runs first, so boot and every test see the server's starting state rather than
		// what an earlier test changed.
		StubServer.start().reset();
		boot();
	}

	/** What the launcher (WelcomeActivity) does before any map screen: fill the lot database, ask for the fix. */
	public static void boot() {
		Application app = RuntimeEnvironment.getApplication();
		// Opening and closing once is what fills the lot database at DBManager.DB_PATH;
		// lotsByPoint and the nearby query open that file directly afterwards and would find no
		// lots without this step.
		DBManager dbManager = new DBManager(app);
		dbManager.openDatabase();
		dbManager.closeDatabase();
		// The client is started with the app's own listener, so the fix reaches the app as it does
		// on launch; the map screen then centres on FIX.
		LocationClient client = new LocationClient(app);
		client.registerLocationListener(new MapLocationListener());
		client.start();
		// Lets the queued work run so the fix has been delivered before any test builds a screen.
		Screens.settle(0);
	}

	/**
	 * setup drives create, start, resume and visible, so the map and its overlays exist on return;
	 * callers keep the controller when they must drive later lifecycle steps or deliver a new
	 * intent.
	 */
	public static ActivityController<ParkingReserveMapActivity> map() {
		return Robolectric.buildActivity(ParkingReserveMapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ParkingReserveMapActivity.class)).setup();
	}

	/**
	 * Returns the first overlay of the given type, or null; callers that dereference the result
	 * fail with a NullPointerException when it is missing.
	 */
	public static <T extends Overlay> T overlay(MapView mapView, Class<T> type) {
		for (Overlay o : mapView.getOverlays()) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}

	/** The lots of the database by their point. */
	public static HashMap<String, ParkingLotVO> lotsByPoint() {
		HashMap<String, ParkingLotVO> lots = new HashMap<String, ParkingLotVO>();
		// Flag 0 is SQLiteDatabase.OPEN_READWRITE; the file must already exist, which boot
		// ensures.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/parkingdatabase.db", null, 0);
		for (ParkingLotVO lot : ParkingLotDao.getNewAllParkingLot(db)) {
			// The int cast truncates to microdegrees, so the lot at 45.7585, 126.6428 is keyed
			// GeoPoint(45758500, 126642800), the string a marker's getPoint().toString() gives and
			// the key the detail test looks up.
			lots.put("GeoPoint(" + (int) (lot.getPl_latitude() * 1e6) + ", " + (int) (lot.getPl_longitude() * 1e6) + ")", lot);
		}
		db.close();
		return lots;
	}

	/** The ids of the lots the map marks. */
	private static List<Integer> marked(MapView mapView) {
		List<Integer> ids = new ArrayList<Integer>();
		MyItemizedOverlay markers = overlay(mapView, MyItemizedOverlay.class);
		HashMap<String, ParkingLotVO> lots = lotsByPoint();
		// A missing marker overlay yields an empty list instead of failing.
		for (int i = 0; markers != null && i < markers.size(); i++) {
			// A marker point that matches no lot gets null from the map and fails here; ids come
			// in overlay item order, which the assertions compare as a string.
			ids.add(lots.get(markers.getItem(i).getPoint().toString()).getPl_id());
		}
		return ids;
	}

	@Test
	public void mapCentresOnTheFixMarksLotsWithinTheRadiusAndSearchMovesToTheAddress() {
		ParkingReserveMapActivity map = map().get();
		MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
		// The map starts centred on the fix delivered during boot.
		assertEquals(FIX, mapView.getMapCenter().toString());
		// lot 3 lies in the corner of the query box, about 600 m away
		assertEquals("[1, 2, 4, 5]", marked(mapView).toString());

		// The search field and button sit in the action bar's custom view, not the content view,
		// so they are found through getCustomView.
		View bar = map.getSupportActionBar().getCustomView();
		((TextView) bar.findViewById(R.id.field_map_search)).setText("中央大街");
		bar.findViewById(R.id.click_map_search).performClick();
		// Settling lets the search answer arrive before the new centre and markers are read.
		Screens.settle(0);
		assertEquals(CENTRAL_STREET, mapView.getMapCenter().toString());
		// Only lots 6 and 7 fall inside the box around the new centre, as the nearby query test
		// confirms.
		assertEquals("[6, 7]", marked(mapView).toString());
	}

	@Test
	public void searchOnTheListOpensTheMapAroundThePlaceWithItsLotsMarkedAndListed() throws Exception {
		// Menu item 101 opens the list; Robolectric does not launch started activities, so the
		// started intent is taken with Screens.next and brought up by hand with Screens.start.
		map().get().getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 101, 0);
		ParkingReserveListActivity list = (ParkingReserveListActivity) Screens.start(Screens.next(3000));
		View bar = list.getSupportActionBar().getCustomView();
		((TextView) bar.findViewById(R.id.field_map_search)).setText("中央大街");
		bar.findViewById(R.id.click_map_search).performClick();
		ParkingReserveMapActivity there = (ParkingReserveMapActivity) Screens.start(Screens.next(3000));
		MapView mapView = (MapView) there.findViewById(R.id.bmapsView);
		// The searched place is checked through the centre of the first drawn graphic, not the map
		// centre.
		GeoPoint circle = overlay(mapView, GraphicsOverlay.class).getGraphics().get(0).getGeometry().getCenter();
		assertTrue(DistanceUtil.getDistance(circle, new GeoPoint(45770500, 126625500)) < 1); // CENTRAL_STREET
		assertEquals("[6, 7]", marked(mapView).toString());
		there.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 101, 0);
		// The list opened from this map shows the same two lots.
		assertEquals(2, ((ListView) Screens.start(Screens.next(3000)).findViewById(R.id.lv_reservelist_allparking)).getCount());
	}

	@Test
	public void locateTapsShareOneListenerAndLeavingTheMapStopsTheClient() {
		ActivityController<ParkingReserveMapActivity> map = map();
		View locate = map.get().findViewById(R.id.click_map_locate);
		// Two taps must not register a second listener; the reflected listener list below must
		// still hold exactly one entry.
		locate.performClick();
		locate.performClick();
		Screens.settle(500);
		assertEquals("[1, 2, 4, 5]", marked((MapView) map.get().findViewById(R.id.bmapsView)).toString());
		// The client and its listener list are private fields read by reflection, so these names
		// must match the field names.
		LocationClient client = ReflectionHelpers.getField(map.get(), "mLocationClient");
		assertEquals(1, ReflectionHelpers.<List<?>>getField(client, "listeners").size());
		// Leaving the map through pause, stop and destroy must stop the shared client.
		map.pause().stop().destroy();
		assertFalse(client.isStarted());
	}

	@Test
	public void listMenuShowsTheNearbyLotsAndALotOpensItsDetail() throws Exception {
		ParkingReserveMapActivity map = map().get();
		map.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 101, 0);
		Intent toList = Screens.next(3000);
		ListView list = (ListView) Screens.start(toList).findViewById(R.id.lv_reservelist_allparking);
		// populateItems lays out the rows so getChildAt can return them; without it the list has
		// no children.
		shadowOf(list).populateItems();
		assertEquals(5, list.getCount());
		assertEquals("红军街地下停车场", ((TextView) list.getChildAt(0).findViewById(R.id.tv_reservelist_item_parkinglotname)).getText().toString());
		assertEquals("总泊位数：120 个", ((TextView) list.getChildAt(0).findViewById(R.id.tv_reservelist_item_parkinglotcurrentstall)).getText().toString());

		// Position 3 is the lot whose detail intent is checked below.
		shadowOf(list).performItemClick(3);
		Intent toDetail = Screens.next(1000);
		assertEquals(ParkingDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("西大直街停车场", ((ParkingLotVO) toDetail.getSerializableExtra("ParkingLotBean")).getPl_name());
	}

	@Test
	public void detailShowsTheLotAndGoThereDrawsTheRouteOnTheMap() throws Exception {
		// The controller is kept so the route intent can later be delivered to this same map
		// instance.
		ActivityController<ParkingReserveMapActivity> map = map();
		ParkingLotVO lot = lotsByPoint().get("GeoPoint(45758500, 126642800)");
		ParkingDetailActivity detail = (ParkingDetailActivity) Screens.start(
				new Intent(app, ParkingDetailActivity.class).putExtra("ParkingLotBean", lot));
		assertEquals("红军街地下停车场", ((TextView) detail.findViewById(R.id.view_parkingname)).getText().toString());
		// Derived from FIX to this lot: 1500 microdegrees north is about 167 m and 800 east about
		// 62 m, giving about 178 m, shown as 0.18 km.
		assertEquals("0.18公里", ((TextView) detail.findViewById(R.id.view_remote)).getText().toString());
		assertEquals("班长电话：13800000001", ((TextView) detail.findViewById(R.id.click_captain_mobile)).getText().toString());

		detail.findViewById(R.id.click_tothere).performClick();
		Intent back = Screens.next(1000);
		// the map lies under the list and this screen: a singleTop map gets the intent in onNewIntent only with CLEAR_TOP
		ActivityInfo info = app.getPackageManager().getActivityInfo(back.getComponent(), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// newIntent hands the route request to the existing map, as onNewIntent receives it under
		// singleTop with CLEAR_TOP.
		map.newIntent(back);
		Screens.settle(0);
		RouteOverlay route = overlay((MapView) map.get().findViewById(R.id.bmapsView), RouteOverlay.class);
		// The route runs from the fix to the chosen lot's point.
		assertEquals(FIX, route.getRoute().getStart().toString());
		assertEquals("GeoPoint(45758500, 126642800)", route.getRoute().getEnd().toString());
	}

	@Test
	public void nearbyQueryKeepsLotsWithinTheRadiusAndDropsThoseOutside() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/parkingdatabase.db", null, 0);
		// From FIX the box holds all five lots: lot 3 is about 423 m north and 427 m east, inside
		// each half-side, yet about 601 m away in a straight line.
		assertEquals("[1, 2, 3, 4, 5]", ids(db, 45.7570, 126.6420));
		assertEquals("[6, 7]", ids(db, 45.7705, 126.6255));
		// A point with no lot inside its box gives an empty list.
		assertEquals("[]", ids(db, 45.7440, 126.6310));
		// lot 3 (45.7608, 126.6475) seen from 490 m and 510 m due north, and due east
		assertEquals("[3]", ids(db, 45.7608 + 490 / 111293.6, 126.6475));
		// 111293.6 and 77644.6 serve as metres per degree of latitude and of longitude here, so
		// 490 m lies inside and 510 m outside, putting the box edge between them on both axes.
		assertEquals("[]", ids(db, 45.7608 + 510 / 111293.6, 126.6475));
		assertEquals("[3]", ids(db, 45.7608, 126.6475 + 490 / 77644.6));
		assertEquals("[]", ids(db, 45.7608, 126.6475 + 510 / 77644.6));
		db.close();
	}

	private static String ids(SQLiteDatabase db, double lat, double lon) {
		// getAround returns a map keyed minPoint and maxPoint, and the DAO keeps lots inside that
		// rectangle, so corners reach beyond ConstUtils.RADIUS.
		HashMap<String, MyPointVO> box = MethodUtils.getAround(lat, lon, ConstUtils.RADIUS);
		List<Integer> ids = new ArrayList<Integer>();
		for (ParkingLotVO lot : ParkingLotDao.getNewAllParkingLotByPoint(db, box.get("minPoint"), box.get("maxPoint"))) {
			ids.add(lot.getPl_id());
		}
		return ids.toString();
	}
}
