/*
 * Adds a factory that builds the dialog and sets its text before returning it, so callers get a
 * loading dialog with its message in one call.
 */
package com.galrelor.android.view;

import android.content.Context;

/**
 * 带提示文字的加载框（转圈 + 文字），即 CustomProgressDialog 在创建时就带上文字
 */
public class GalrelorCustomProgressDialog extends CustomProgressDialog {

	public GalrelorCustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * 创建加载框，每次调用都是一个新的实例
	 * 
	 * @param context
	 * @param msg	提示文字
	 */
	public static GalrelorCustomProgressDialog createLoadingDialog(Context context, String msg) {
		GalrelorCustomProgressDialog dialog = new GalrelorCustomProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}
}
