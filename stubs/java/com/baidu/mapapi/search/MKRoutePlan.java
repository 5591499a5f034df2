// Stand-in for the Baidu map SDK's MKRoutePlan: one plan holding one route.
package com.baidu.mapapi.search;

import java.util.Collections;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		return Collections.singletonList(route).get(index);
	}
}
