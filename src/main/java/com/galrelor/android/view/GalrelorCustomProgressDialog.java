package com.galrelor.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.galrelor.android.R;

/**
 * 带提示文字的加载框（转圈 + 文字）
 */
public class GalrelorCustomProgressDialog extends Dialog {

	public GalrelorCustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.galrelor_custom_progress_dialog);
		// 去掉系统对话框的背景，只显示布局本身
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 创建加载框，每次调用都是一个新的实例
	 * 
	 * @param context
	 * @param msg	提示文字
	 */
	public static GalrelorCustomProgressDialog createLoadingDialog(Context context, String msg) {
		GalrelorCustomProgressDialog dialog = new GalrelorCustomProgressDialog(context);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_custom_message);
		tvMessage.setText(msg);
		return dialog;
	}
}
