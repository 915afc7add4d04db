/*
 * Reads and writes pictures on external storage. decodeBitmap downsamples a file in two decode
 * passes so a large photo is never fully loaded, then compresses it to JPEG bytes. saveBmpToSd
 * creates the target directory if needed and passes the bitmap to NativeUtil.compressBitmap.
 */
package com.galrelor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.bither.util.NativeUtil;

/**
 * SD 卡图片读写
 */
public class BitmaptoCard {

	/**
	 * 解码时图片长边的最大像素
	 */
	private static final int MAX_SIDE = 800;

	private BitmaptoCard() {
	}

	/**
	 * SD 卡根目录，以 "/" 结尾
	 */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * 把图片以 JPEG 保存为 dir + name（文件名不加扩展名），目录不存在时创建
	 * 
	 * @param dir
	 *            目录，以 "/" 结尾
	 * @param bitmap
	 * @param name
	 *            文件名
	 * @param quality
	 *            压缩质量 0-100
	 */
	public static void saveBmpToSd(String dir, Bitmap bitmap, String name, int quality) {
		if (bitmap == null) {
			return;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The path is a plain concatenation, so dir must end with "/". A null bitmap returns
		// earlier, so nothing is written in that case.
		NativeUtil.compressBitmap(bitmap, quality, dir + name, false);
	}

	/**
	 * 按路径读取图片，长边缩小到不超过 MAX_SIDE 后压成 JPEG 字节；读取失败返回空数组
	 * 
	 * @param path
	 * @return
	 */
	public static byte[] decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// The sample size doubles until the long side fits. For 3000 pixels: 3000, then 1500, then
		// 750 at size 4. An unreadable file reports -1 and keeps size 1.
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A decode failure returns an empty array rather than null.
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// The pixels are freed as soon as the bytes are written, because only the byte array is
		// returned.
		bitmap.recycle();
		return baos.toByteArray();
	}
}
