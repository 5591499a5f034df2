// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps marker items; taps are handed to onTap by whoever taps.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(T item) {
		items.add(item);
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** A tap on item index; true = handled. */
	protected boolean onTap(int index) {
		return true;
	}

	/** A tap on the map at pt; false = not handled here. */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
