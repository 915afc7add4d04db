/*
 * Answers whether any network is currently connected by asking the ConnectivityManager for its
 * active network.
 */
package com.galrelor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关工具类
 */
public class NetUtils {

	private NetUtils() {
	}

	/**
	 * 检查网络是否连接
	 * 
	 * @param context
	 * @return 有可用连接返回 true
	 */
	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as offline.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
