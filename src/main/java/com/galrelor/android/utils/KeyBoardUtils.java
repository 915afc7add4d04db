/*
 * Hides the soft keyboard for the window that holds a given EditText.
 */
package com.galrelor.android.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

	private KeyBoardUtils() {
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param mEditText
	 *            输入框
	 * @param mContext
	 *            上下文
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The EditText supplies the window token, and flag 0 hides the keyboard without special
		// conditions.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
