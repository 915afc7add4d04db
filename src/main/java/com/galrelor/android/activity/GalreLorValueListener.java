package com.galrelor.android.activity;

/**
 * 选中值回调：钱包弹窗传回被点击 View 的 id，性别对话框传回所选性别的字符串资源 id
 */
public interface GalreLorValueListener {

	/**
	 * Callers pass different kinds of id, so value only has meaning to the side that registered
	 * the listener.
	 */
	void returnValue(int value);
}
