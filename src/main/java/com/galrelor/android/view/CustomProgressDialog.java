/*
 * Builds a title-less dialog from galrelor_custom_progress_dialog on a transparent window.
 * setMessage writes into the tv_custom_message view, which is looked up once in the constructor.
 */
package com.galrelor.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.galrelor.android.R;

/**
 * 加载框（圈圈），文字由 setMessage 设置
 */
public class CustomProgressDialog extends Dialog {

	private TextView tvMessage;

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.galrelor_custom_progress_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside the dialog do not dismiss it, but the dialog is still cancelable with
		// the back key.
		setCanceledOnTouchOutside(false);
		tvMessage = (TextView) findViewById(R.id.tv_custom_message);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String msg) {
		tvMessage.setText(msg);
	}
}
