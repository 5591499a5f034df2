// Stand-in for the Baidu map SDK's RouteOverlay: keeps a route; its span is the extent of the route's end points.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute() {
		return route;
	}

	public int getLatSpanE6() {
		return Math.abs(route.getStart().getLatitudeE6() - route.getEnd().getLatitudeE6());
	}

	public int getLonSpanE6() {
		return Math.abs(route.getStart().getLongitudeE6() - route.getEnd().getLongitudeE6());
	}
}
