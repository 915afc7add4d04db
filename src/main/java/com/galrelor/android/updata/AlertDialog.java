/*
 * Wraps a plain Dialog built from a custom layout into a chainable builder. builder() inflates the
 * layout, keeps references to the title, message and two buttons, and hides all four. Each setter
 * then fills one part and makes it visible, so only the parts set appear. Button taps call the
 * supplied listener first and then close the dialog.
 */
package com.galrelor.android.updata;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrelor.android.R;

/**
 * 自定义提示对话框（标题、内容、确定/取消两个按钮），用法：
 * new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnNeg;
	private Button btnPos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * 创建对话框，标题、内容和按钮在设置后才显示
	 */
	public AlertDialog builder() {
		// Every other method uses views or the dialog created here, so builder() must run first;
		// otherwise they hit null fields.
		View view = LayoutInflater.from(context).inflate(R.layout.galrelor_alert_dialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_alert_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_alert_msg);
		btnNeg = (Button) view.findViewById(R.id.btn_alert_neg);
		btnPos = (Button) view.findViewById(R.id.btn_alert_pos);
		// All parts start hidden, so a dialog that sets only a message and one button shows
		// nothing else.
		txtTitle.setVisibility(View.GONE);
		txtMsg.setVisibility(View.GONE);
		btnNeg.setVisibility(View.GONE);
		btnPos.setVisibility(View.GONE);

		dialog = new Dialog(context);
		// The feature must be requested before setContentView, or Dialog raises an error.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 内容的对齐方式
	 * 
	 * @param gravity
	 *            android.view.Gravity 的值，例如 3 = Gravity.LEFT
	 */
	public AlertDialog setMsgPositionLeft(int gravity) {
		// Despite the method name, any gravity value is passed through unchanged.
		txtMsg.setGravity(gravity);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 确定按钮，点击后先回调再关闭对话框
	 */
	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(btnPos, text, listener);
	}

	/**
	 * 取消按钮，点击后先回调再关闭对话框
	 */
	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(btnNeg, text, listener);
	}

	private AlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The wrapper allows a null listener, so a button can simply close the dialog.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissal always follows the callback, so the listener still runs while the
				// dialog is showing.
				dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		// The isShowing check makes repeated dismiss calls harmless.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
