package com.galrelor.android.utils;

import android.graphics.Paint;

/**
 * 其它工具
 */
public class ToolUtils {

	private ToolUtils() {
	}

	/**
	 * 计算文字以给定字号（像素）显示时的宽度
	 * 
	 * @param text
	 * @param textSize
	 *            字号（像素）
	 * @return 宽度（像素）
	 */
	public static float GetTextWidth(String text, float textSize) {
		// A new default Paint on every call; the result matches a TextView only if it uses the
		// default typeface.
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}
}
