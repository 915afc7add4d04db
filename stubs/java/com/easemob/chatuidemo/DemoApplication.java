// Stand-in for the Easemob chat demo's com.easemob.chatuidemo.DemoApplication (not a served
// library). Written from this app's callers only: getInstance(), isMobileNO(String),
// savePreferences(String, String). The app's own GalreLorApplication extends it.
package com.easemob.chatuidemo;

import android.app.Application;
import android.content.Context;

import java.util.regex.Pattern;

/**
 * 应用基类：保存运行中的实例，提供手机号校验和偏好设置的保存
 */
public class DemoApplication extends Application {

	/** 偏好设置文件名 */
	private static final String PREFERENCES_NAME = "demo_application";

	/** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private static DemoApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE_PATTERN.matcher(mobiles).matches();
	}

	/**
	 * 保存一个字符串到偏好设置
	 */
	public void savePreferences(String key, String value) {
		getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
