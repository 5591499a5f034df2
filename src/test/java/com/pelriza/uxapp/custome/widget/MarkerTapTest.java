/*
 * Taps every marker of MyItemizedOverlay through its protected onTap(int) once ParkingLotTest has
 * booted the map screen. After each tap, the popup must show that lot's name and address and the
 * map must be centred on the marker. Lots are looked up by the marker point's toString(). A click
 * on the map must then remove the popup.
 */
package com.pelriza.uxapp.custome.widget;

import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.pelriza.uxapp.ParkingLotTest;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.bean.ParkingLotVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** In this package for the marker tap (MyItemizedOverlay.onTap is protected). */
@RunWith(RobolectricTestRunner.class)
public class MarkerTapTest {

	@Before
	public void setUp() {
		// The server is reset before booting, so the markers come from its default lots.
		StubServer.start().reset();
		ParkingLotTest.boot();
	}

	@Test
	public void tappingAMarkerShowsItsLotsPopupAndTappingTheMapHidesIt() {
		MapView mapView = (MapView) ParkingLotTest.map().get().findViewById(R.id.bmapsView);
		MyItemizedOverlay markers = ParkingLotTest.overlay(mapView, MyItemizedOverlay.class);
		HashMap<String, ParkingLotVO> lots = ParkingLotTest.lotsByPoint();
		for (int i = 0; i < markers.size(); i++) {
			// Each showPopup first hides the previous popup, so the lookups below find only this
			// marker's fields.
			markers.onTap(i);
			ParkingLotVO lot = lots.get(markers.getItem(i).getPoint().toString());
			assertEquals(lot.getPl_name(), ((TextView) mapView.findViewById(R.id.tv_reservewarning_pop_parkinglotname)).getText().toString());
			assertEquals("地址：" + lot.getPl_district(), ((TextView) mapView.findViewById(R.id.tv_reservewarning_pop_parkinglotaddress)).getText().toString());
			assertEquals(markers.getItem(i).getPoint(), mapView.getMapCenter());
		}
		mapView.performClick();
		// Null means the popup view was removed from the MapView, which holds shown popups as
		// children.
		assertNull(mapView.findViewById(R.id.tv_reservewarning_pop_parkinglotname));
	}
}
