// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (the SDK version with
// LocationManagerProxy is not served by any registry). Written from this app's callers only:
// getCity(), getDistrict(), getAMapException().getErrorCode() and Location's getLatitude()/getLongitude().
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果：系统的 Location 加上反查出来的城市、区县
 */
public class AMapLocation extends Location {

	private String city = "";
	private String district = "";
	private AMapLocException aMapException = new AMapLocException(AMapLocException.ERROR_CODE_NONE, "success");

	/**
	 * 定位成功
	 */
	public AMapLocation(Location location, String city, String district) {
		super(location);
		this.city = city == null ? "" : city;
		this.district = district == null ? "" : district;
	}

	/**
	 * 定位失败，没有坐标
	 */
	public AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		this.aMapException = exception;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public AMapLocException getAMapException() {
		return aMapException;
	}
}
