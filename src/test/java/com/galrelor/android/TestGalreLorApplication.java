package com.galrelor.android;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of the manifest's application: the backend stand-in is up and named before any
 * screen runs, and Fresco's native loader runs in test mode.
 */
public class TestGalreLorApplication extends GalreLorApplication {

	@Override
	public void onCreate() {
		// This runs before super.onCreate, so the application's start-up already finds the backend
		// running.
		Backend.server();
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
