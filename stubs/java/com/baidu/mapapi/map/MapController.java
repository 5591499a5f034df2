// Stand-in for the Baidu map SDK's MapController: moves the MapView's centre and sets its zoom (levels 3..19).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float level) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, level));
	}

	public void enableClick(boolean enable) {
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}

	/**
	 * Jumps to the point at once here; the SDK animates the move.
	 */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	/** Each level halves the span shown: level z shows about 360 / 2^z degrees. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int span = Math.max(1, Math.max(Math.abs(latSpanE6), Math.abs(lonSpanE6)));
		setZoom((float) Math.floor(Math.log(360E6 / span) / Math.log(2)));
	}
}
