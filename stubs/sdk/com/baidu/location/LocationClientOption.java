/*
 * Stand-in for the Baidu location SDK (com.baidu.location), whose positioning runs in a native
 * service that is not on the JVM. It behaves as the SDK does on a device that has no fix: each
 * request is answered with a BDLocation of type TypeCriteriaException (62), no coordinates
 * (Double.MIN_VALUE, as the SDK reports) and no address.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	int scanSpan = 0;
	/**
	 * Never read by LocationClient here, so asking for an address still yields none, unlike the
	 * real SDK.
	 */
	boolean isNeedAddress = false;
	boolean openGps = false;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}
}
