/*
 * Callback that copies each fix's latitude and longitude into shared statics; a null fix is
 * ignored, and a missing address keeps the previous name.
 */
package com.pelriza.uxapp.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evtazo.utils.ConstUtils;

/**
 * Keeps the last location fix in ConstUtils.MYPOSITION_*.
 */
public class MapLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		ConstUtils.MYPOSITION_LATITUDE = location.getLatitude();
		ConstUtils.MYPOSITION_LONGITUDE = location.getLongitude();
		if (location.getAddrStr() != null) {
			ConstUtils.MYPOSITION_NAME = location.getAddrStr();
		}
	}
}
