// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (the SDK version
// with LocationManagerProxy is not served by any registry). Written from this app's callers only.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 定位回调：除了系统 LocationListener 的方法外，还收到带城市、区县的 AMapLocation
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
