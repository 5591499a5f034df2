/*
 * Shows parking-lot markers on a Baidu map and, when a marker is tapped, fills a popup view with
 * that lot's details and shows it at the marker's point. The constructor keeps the map view and
 * the lot list, and creates the PopupOverlay. onTap(int) uses the item index as the list index to
 * pick the lot, stores it in parkingLot, centres the map and shows the popup. A later click on the
 * map hides the popup and clears ConstUtils.PARKINGLOT. A tap on the map itself is passed to the
 * superclass and reported as not handled.
 */
package com.pelriza.uxapp.custome.widget;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.evtazo.utils.ConstUtils;
import com.evtazo.utils.Pages;
import com.pelriza.uxapp.R;
import com.pelriza.uxapp.bean.ParkingLotVO;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private MapView mapView = null;
	private PopupOverlay popupOverlay = null;
	private ParkingLotVO parkingLot = null;
	/**
	 * Read by item index in onTap, so its order must match the order of the overlay's items; when
	 * it is null or empty, every tap shows one fixed lot built in onTap.
	 */
	private ArrayList<ParkingLotVO> parkingLotList = null;
	private LayoutInflater inflater = null;

	public MyItemizedOverlay(Drawable mark, MapView mapView,
			ArrayList<ParkingLotVO> parkingLotList) {
		super(mark, mapView);
		this.mapView = mapView;
		this.parkingLotList = parkingLotList;
		this.popupOverlay = new PopupOverlay(mapView, null);
		this.inflater = LayoutInflater.from(mapView.getContext());
	}

	@Override
	protected boolean onTap(int index) {
		if (this.parkingLotList != null && this.parkingLotList.size() > 0) {
			// Precondition: index must be below the list size, or get throws.
			this.parkingLot = parkingLotList.get(index);
		} else {
			this.parkingLot = new ParkingLotVO(991, "花旗国际广场停车场",
					"孙城北路东段西安站站前广场", 3, 3, 5);
		}
		// Written into a static shared field before the popup appears, so code that reads that
		// field later sees this class name.
		Pages.BACK_TO_ACTIVITY = "com.evtazo.parkingreserve.ParkingReserveActivity";
		// A new view is inflated on every tap, so a stall text hidden for one lot does not stay
		// hidden for the next.
		View view = inflater.inflate(R.layout.view_reserve_parkinglot_pop, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv_reservewarning_pop_parkinglotname = (TextView) view
				.findViewById(R.id.tv_reservewarning_pop_parkinglotname);
		TextView tv_reservewarning_pop_parkinglotaddress = (TextView) view
				.findViewById(R.id.tv_reservewarning_pop_parkinglotaddress);
		TextView tv_reservewarning_pop_parkinglotcurrentstall = (TextView) view
				.findViewById(R.id.tv_reservewarning_pop_parkinglotcurrentstall);
		TextView tv_reservewarning_pop_parkinglotprice = (TextView) view
				.findViewById(R.id.tv_reservewarning_pop_parkinglotprice);
		Button bt_reservewarning_pop_reserve = (Button) view
				.findViewById(R.id.bt_reservewarning_pop_reserve);
		if (this.parkingLot != null) {
			tv_reservewarning_pop_parkinglotname.setText(this.parkingLot
					.getPl_name());
			tv_reservewarning_pop_parkinglotaddress.setText("地址："
					+ this.parkingLot.getPl_district());
			if (this.parkingLot.getPl_totalstall() == 0) {
				tv_reservewarning_pop_parkinglotcurrentstall
						.setVisibility(View.GONE);
			} else {
				tv_reservewarning_pop_parkinglotcurrentstall
						.setText("总泊位数: "
								+ this.parkingLot.getPl_totalstall() + " 个");
			}
			tv_reservewarning_pop_parkinglotprice
					.setText("街道类型："
							+ this.parkingLot.getPl_type());
		}
		OverlayItem item = getItem(index);
		GeoPoint p = item.getPoint();

		mapView.getController().animateTo(p);
		mapView.getController().setCenter(p);
		popupOverlay.showPopup(view, p, 5);
		// Replaces the map's click listener on each tap; the next click on the map clears the
		// shared lot and hides this popup.
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空停车场静态变量
				ConstUtils.PARKINGLOT = null;
				popupOverlay.hidePop();
			}
		});
		return super.onTap(index);
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		super.onTap(pt, mapView);
		return false;
	}
}
