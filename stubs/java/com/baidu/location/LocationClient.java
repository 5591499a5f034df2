// Stand-in for the Baidu location SDK's LocationClient (the device): start and requestLocation post the fix from system property uxapp.location ("lat,lon", default 45.7570,126.6420) to the listeners on the main looper; the address is the nearest place's in the place list.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a fix will be reported, 1 when the client is not started. */
	public int requestLocation() {
		// Only the not-started case gives a non-zero code here; the SDK also returns 2 when no
		// listener is registered and 6 when requests come too close together.
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		handler.post(() -> {
			if (!started) {
				return;
			}
			String[] fix = System.getProperty("uxapp.location", "45.7570,126.6420").split(",");
			double lat = Double.parseDouble(fix[0].trim());
			double lon = Double.parseDouble(fix[1].trim());
			String addr = null;
			if (option.needAddress) {
				String[] place = Places.nearest(new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6)));
				addr = place == null ? null : place[3];
			}
			BDLocation location = new BDLocation(lat, lon, addr);
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		});
	}
}
