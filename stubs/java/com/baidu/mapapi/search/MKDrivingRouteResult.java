// Stand-in for the Baidu map SDK's MKDrivingRouteResult: one plan whose route is the straight line between the nodes.
package com.baidu.mapapi.search;

import java.util.Collections;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		this.plan = new MKRoutePlan(new MKRoute(start.pt, end.pt));
	}

	public MKRoutePlan getPlan(int index) {
		return Collections.singletonList(plan).get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}
