/*
 * Stand-in for the Baidu location SDK (com.baidu.location), whose positioning runs in a native
 * service that is not on the JVM. It behaves as the SDK does on a device that has no fix: each
 * request is answered with a BDLocation of type TypeCriteriaException (62), no coordinates
 * (Double.MIN_VALUE, as the SDK reports) and no address.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
