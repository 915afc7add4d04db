package com.galrelor.android.utils;

import android.util.Log;

/**
 * Log 统一管理类，isDebug 为 false 时不输出
 */
public class L {

	/**
	 * 是否需要打印 log，可以在 application 的 onCreate 里面初始化
	 */
	public static boolean isDebug = true;

	private L() {
	}

	/**
	 * String.valueOf turns a null msg into the text "null" before it reaches Log.
	 */
	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}
}
