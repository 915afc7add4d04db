/*
 * Keeps every pushed Activity in one process-wide list so that all screens can be finished
 * together. The push step also drops finished entries.
 */
package com.galrelor.android.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity 管理（单例），用于退出应用时关闭所有界面
 */
public class MyActivityManager {

	private static MyActivityManager instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/**
	 * 添加一个 Activity（顺便去掉已经结束的）
	 */
	public void pushOneActivity(Activity activity) {
		// Walking backwards lets entries be removed without skipping the element that slides into
		// the freed index.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		activityList.add(activity);
	}

	/**
	 * 结束所有 Activity，已经结束的跳过
	 */
	public void finishAllActivity() {
		for (Activity activity : activityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing afterwards releases the references, so a later push starts with an empty list.
		activityList.clear();
	}
}
