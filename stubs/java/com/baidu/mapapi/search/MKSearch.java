// Stand-in for the Baidu map SDK's MKSearch: geocode and suggestions from the place list, a driving route as the straight line; results are posted to the main looper like the real async service.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class MKSearch {
	/** Error code given with a null result when nothing was found. */
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile MKSearchListener listener;

	private interface Answer {
		void to(MKSearchListener listener);
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		if (manager == null) {
			return false;
		}
		this.listener = listener;
		return true;
	}

	/** After this no more results are delivered. */
	public void destory() {
		listener = null;
	}

	public int geocode(final String addr, String city) {
		return post(l -> {
			String[] place = Places.find(addr);
			MKAddrInfo info = null;
			if (place != null) {
				info = new MKAddrInfo();
				info.geoPt = Places.point(place);
				info.strAddr = place[3];
			}
			l.onGetAddrResult(info, info == null ? ERROR_RESULT_NOT_FOUND : 0);
		});
	}

	public int suggestionSearch(final String key, String city) {
		return post(l -> {
			List<MKSuggestionInfo> found = new ArrayList<MKSuggestionInfo>();
			for (String[] place : Places.all()) {
				if (place[0].contains(key)) {
					MKSuggestionInfo info = new MKSuggestionInfo();
					info.key = place[0];
					found.add(info);
				}
			}
			l.onGetSuggestionResult(new MKSuggestionResult(found), 0);
		});
	}

	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		return post(l -> {
			if (start == null || start.pt == null || end == null || end.pt == null) {
				l.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND);
			} else {
				l.onGetDrivingRouteResult(new MKDrivingRouteResult(start, end), 0);
			}
		});
	}

	private int post(final Answer answer) {
		if (listener == null) {
			return -1;
		}
		handler.post(() -> {
			MKSearchListener l = listener;
			if (l != null) {
				answer.to(l);
			}
		});
		return 0;
	}
}
