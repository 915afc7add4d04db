/*
 * Makes a rotated copy of a bitmap through a Matrix and leaves the source bitmap untouched.
 */
package com.galrelor.android.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转
 */
public class BitmapRotating {

	private BitmapRotating() {
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 *            顺时针角度
	 * @param bitmap
	 * @return 旋转后的新图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The output takes the rotated bounds, so 90 degrees turns 400x300 into 300x400; the true
		// flag filters the resampled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
