// Stand-in for the Baidu map SDK's MKAddrInfo: a geocode result (point and address).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
