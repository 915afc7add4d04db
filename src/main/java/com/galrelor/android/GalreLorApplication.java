/*
 * Sets up the app-wide image libraries when the process starts: after the parent application's own
 * setup, it initializes Fresco and gives Universal Image Loader a default configuration.
 */
package com.galrelor.android;

import com.easemob.chatuidemo.DemoApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化页面用到的图片框架
 */
public class GalreLorApplication extends DemoApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
