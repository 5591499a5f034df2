// Stand-in for the Baidu map SDK's MKGeneralListener: engine state callbacks (0 = fine).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
