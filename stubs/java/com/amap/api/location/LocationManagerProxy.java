// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (served AMap
// location versions dropped this class). Written from this app's callers only. It runs on
// Android's own LocationManager (network provider for "lbs") and fills city/district with
// android.location.Geocoder on a background thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位管理：requestLocationData 开始定位，结果在主线程回调 AMapLocationListener.onLocationChanged(AMapLocation)
 */
public class LocationManagerProxy {

	/** 高德的网络定位 provider 名 */
	private static final String LBS_PROVIDER = "lbs";

	private final Context context;
	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable = false;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * @param provider	"lbs" 为网络定位（GPS 打开时同时用 GPS），其它值为系统 provider 名
	 * @param minTime	定位间隔（毫秒）
	 * @param minDistance	距离间隔（米）
	 * @param listener	定位回调
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener systemListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				geocodeAndDeliver(listener, this, location);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String p) {
			}

			@Override
			public void onProviderDisabled(String p) {
			}
		};
		listeners.put(listener, systemListener);

		String systemProvider = LBS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		boolean requested = request(systemProvider, minTime, minDistance, systemListener);
		if (LBS_PROVIDER.equals(provider) && gpsEnable) {
			requested |= request(LocationManager.GPS_PROVIDER, minTime, minDistance, systemListener);
		}
		if (!requested) {
			deliverError(listener, systemListener, systemProvider);
			return;
		}
		// 先用最近一次的位置回调一次
		Location last = lastKnown(systemProvider);
		if (last != null) {
			geocodeAndDeliver(listener, systemListener, last);
		}
	}

	/**
	 * 之后的 "lbs" 定位是否同时使用 GPS
	 */
	public void setGpsEnable(boolean enable) {
		this.gpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener systemListener = listeners.remove(listener);
		if (systemListener != null && locationManager != null) {
			locationManager.removeUpdates(systemListener);
		}
	}

	/**
	 * 停止所有定位
	 */
	public void destory() {
		if (locationManager != null) {
			for (LocationListener systemListener : listeners.values()) {
				locationManager.removeUpdates(systemListener);
			}
		}
		listeners.clear();
	}

	private boolean request(String provider, long minTime, float minDistance, LocationListener systemListener) {
		if (locationManager == null) {
			return false;
		}
		try {
			if (!locationManager.getAllProviders().contains(provider)) {
				return false;
			}
			locationManager.requestLocationUpdates(provider, minTime, minDistance, systemListener,
					Looper.getMainLooper());
			return true;
		} catch (SecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private Location lastKnown(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * 在后台线程反查城市、区县，再回到主线程回调（期间已 removeUpdates 的不再回调）
	 */
	private void geocodeAndDeliver(final AMapLocationListener listener, final LocationListener systemListener,
			final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String city = "";
				String district = "";
				try {
					if (Geocoder.isPresent()) {
						List<Address> addresses = new Geocoder(context, Locale.getDefault())
								.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (addresses != null && !addresses.isEmpty()) {
							Address address = addresses.get(0);
							city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
							district = address.getSubLocality() != null ? address.getSubLocality()
									: address.getSubAdminArea();
						}
					}
				} catch (Exception e) {
					// 反查失败时城市、区县为空，坐标照常回调
				}
				final AMapLocation aMapLocation = new AMapLocation(location, city, district);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listeners.get(listener) == systemListener) {
							listener.onLocationChanged(aMapLocation);
						}
					}
				});
			}
		}, "LocationManagerProxy-geocode").start();
	}

	private void deliverError(final AMapLocationListener listener, final LocationListener systemListener,
			String provider) {
		final AMapLocation error = new AMapLocation(provider, new AMapLocException(
				AMapLocException.ERROR_CODE_NO_PROVIDER, "no location provider or permission: " + provider));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.get(listener) == systemListener) {
					listener.onLocationChanged(error);
				}
			}
		});
	}
}
