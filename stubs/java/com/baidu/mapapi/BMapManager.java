// Stand-in for the Baidu map SDK's BMapManager: the engine handle that MKSearch.init requires; init always succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	/** Reports the (always granted) key check to the listener, if any, and returns true. */
	public boolean init(MKGeneralListener listener) {
		if (listener != null) {
			// onGetNetworkState is never called here; the SDK reports network errors through it.
			listener.onGetPermissionState(0);
		}
		return true;
	}
}
