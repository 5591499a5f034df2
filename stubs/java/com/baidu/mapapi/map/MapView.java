// Stand-in for the Baidu map SDK's MapView: a plain view group that keeps overlays, centre and zoom and draws no map; shown popups are its children.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {
	static final int MAX_ZOOM = 19;
	static final int MIN_ZOOM = 3;

	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	volatile GeoPoint center;
	volatile float zoom = 12;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public int getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	/** Callers refresh from worker threads too, so this only posts an invalidate. */
	public void refresh() {
		postInvalidate();
	}

	public void destroy() {
		overlays.clear();
	}

	/**
	 * Empty here; the SDK's MapView pauses and resumes its map rendering in these calls.
	 */
	public void onPause() {
	}

	public void onResume() {
	}
}
