/*
 * A lazily created singleton that passes the finish-all request on to MyActivityManager;
 * getAppManager is synchronized so calls racing on the first use share one instance.
 */
package com.galrelor.android.updata;

import com.galrelor.android.utils.MyActivityManager;

/**
 * 应用 Activity 管理，交给 utils.MyActivityManager
 */
public class AppManager {

	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 结束所有 Activity
	 */
	public void finishAllActivity() {
		MyActivityManager.getInstance().finishAllActivity();
	}
}
