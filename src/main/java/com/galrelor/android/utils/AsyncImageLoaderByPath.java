/*
 * Loads bitmaps from file paths through a map of soft references. If a cached bitmap is still
 * reachable it is returned at once. Otherwise the method returns null and decodes the file on a
 * new thread, then posts the result to the caller's thread through the callback.
 */
package com.galrelor.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoaderByPath {

	private Context context;

	public AsyncImageLoaderByPath(Context context) {
		this.context = context;
	}

	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap loadBitmapByPath(final String imagePath,
			final ImageView imageView, final ImageCallback imageCallback) {
		// A key can remain after its bitmap has been reclaimed; that case falls through to a fresh
		// decode.
		if (imageCache.containsKey(imagePath)) {
			SoftReference<Bitmap> softReference = imageCache.get(imagePath);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// Created on the calling thread, which therefore needs a Looper; imageLoaded runs on that
		// thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageView,
						imagePath);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeByteArray(
						BitmaptoCard.decodeBitmap(imagePath), 0,
						BitmaptoCard.decodeBitmap(imagePath).length);
				// The bitmap replaces any stale entry for the path, so later calls can return it
				// synchronously while memory allows.
				imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, ImageView imageView,
				String imagePath);
	}

}
