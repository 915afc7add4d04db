// Stand-in for Bither's net.bither.util.NativeUtil (a libjpeg JNI compressor; not served by any
// registry). Written from this app's callers only: compressBitmap(Bitmap, int, String, boolean),
// here done with Bitmap.compress instead of native code.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class NativeUtil {

	/**
	 * 把图片以 JPEG 写到 filePath（没有的上级目录会先建好）
	 * 
	 * @param bit		图片
	 * @param quality	JPEG 质量 0-100
	 * @param fileName	文件的绝对路径
	 * @param optimize	原库用于 libjpeg 的哈夫曼优化，这里不影响结果
	 */
	public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize) {
		File file = new File(fileName);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
