/*
 * Declares callbacks for taps on a list item's avatar or released image, by position.
 */
package com.galrelor.android.activity;

/**
 * 列表item事件监听
 * 
 * 
 */
public interface GalreLorMessageItemListener {
	void userAvatar(int position);

	void userReleaseImage(int position);
}
