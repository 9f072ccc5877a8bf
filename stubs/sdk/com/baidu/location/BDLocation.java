/*
 * Stand-in for the Baidu location SDK (com.baidu.location), whose positioning runs in a native
 * service that is not on the JVM. It behaves as the SDK does on a device that has no fix: each
 * request is answered with a BDLocation of type TypeCriteriaException (62), no coordinates
 * (Double.MIN_VALUE, as the SDK reports) and no address.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;

	/**
	 * Fixed for every instance, since the stub has no setters. The real class also reports 61 or
	 * 161 after a fix.
	 */
	private int locType = TypeCriteriaException;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private String addrStr;
	private String city;
	private String district;
	private String street;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
