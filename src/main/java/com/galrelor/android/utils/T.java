package com.galrelor.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelor.android.R;

/**
 * Toast 统一管理类
 */
public class T {

	/**
	 * 是否显示 Toast
	 */
	public static boolean isShow = true;

	/**
	 * 调用者不传时长时用的时长（短）
	 */
	private static final int DEFAULT_DURATION = Toast.LENGTH_SHORT;

	/**
	 * Static helpers only.
	 */
	private T() {
	}

	/**
	 * 短时间显示 Toast
	 */
	public static void showShort(Context context, CharSequence message) {
		// isShow is a global switch; false silences every method of this class.
		if (isShow)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示 Toast
	 */
	public static void showLong(Context context, CharSequence message) {
		if (isShow)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 用自定义布局显示 Toast，时长为短。调用者（注册、找回密码）第三个参数传的是布局 id
	 * 
	 * @param layoutRes
	 *            含 TextView @id/tv_custom_message 的布局
	 */
	public static void show(Context context, CharSequence message, int layoutRes) {
		// Delegates with the short duration.
		show(context, message, DEFAULT_DURATION, layoutRes);
	}

	/**
	 * 用自定义布局显示 Toast
	 * 
	 * @param duration
	 *            时长，原样交给 Toast（Toast.LENGTH_LONG 为长，其它值都按短显示）
	 * @param layoutRes
	 *            含 TextView @id/tv_custom_message 的布局
	 */
	public static void show(Context context, CharSequence message, int duration, int layoutRes) {
		if (!isShow)
			return;
		// The layout must contain tv_custom_message, otherwise tvMessage is null and setText
		// throws.
		View view = LayoutInflater.from(context).inflate(layoutRes, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_custom_message);
		tvMessage.setText(message);
		// The Toast is built on the application context rather than the caller's context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
}
