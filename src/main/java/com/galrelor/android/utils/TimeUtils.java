/*
 * Gives the current local time as minute-precision text in the yyyy-MM-dd HH:mm pattern, formatted
 * with the China locale.
 */
package com.galrelor.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	private TimeUtils() {
	}

	/**
	 * 当前日期时间，格式 yyyy-MM-dd HH:mm（时间标签的文字）
	 */
	public static String getThisDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
