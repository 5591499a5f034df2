// Stand-in for the Baidu location SDK's LocationClientOption: the settings callers make; only "need address" changes what is reported.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here, so fixes are reported as given; the SDK converts them to this coordinate type.
	 */
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setOpenGps(boolean openGps) {
	}
}
