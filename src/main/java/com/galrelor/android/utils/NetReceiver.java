/*
 * Receives connectivity broadcasts and classifies the active network as none, Wi-Fi, 2G, 3G, 4G or
 * unknown. It passes the result to every handler registered in the static ehList. The list belongs
 * to the class, not to one receiver, so all receiver instances notify the same handlers.
 */
package com.galrelor.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态变化广播（android.net.conn.CONNECTIVITY_CHANGE），判断当前网络类型后通知 ehList 中的所有监听者
 */
public class NetReceiver extends BroadcastReceiver {

	/**
	 * 网络状态监听者（GalreLorBaseActivity 在 onCreate 中加入，onPause 中移除）
	 */
	public static List<NetEventHandle> ehList = new ArrayList<NetEventHandle>();

	@Override
	public void onReceive(Context context, Intent intent) {
		NetState state = getNetState(context);
		// 复制一份再通知，监听者在回调中增删列表也不会出错
		for (NetEventHandle handle : new ArrayList<NetEventHandle>(ehList)) {
			handle.netState(state);
		}
	}

	/**
	 * 判断当前网络类型
	 */
	private static NetState getNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing system service counts the same as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is not connected is reported as NET_NO.
		if (info == null || !info.isConnected()) {
			return NetState.NET_NO;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetState.NET_WIFI;
		}
		// Connected types other than Wi-Fi and mobile, such as Ethernet, become NET_UNKNOWN.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetState.NET_UNKNOWN;
		}
		// For mobile data the radio subtype decides the generation, and LTE alone maps to 4G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetState.NET_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NetState.NET_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NetState.NET_4G;
		// Subtypes not listed here, including newer ones, are reported as unknown rather than
		// guessed.
		default:
			return NetState.NET_UNKNOWN;
		}
	}

	/**
	 * 网络状态回调
	 */
	public interface NetEventHandle {
		void netState(NetState netCode);
	}

	/**
	 * 网络状态
	 */
	public enum NetState {
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}
}
