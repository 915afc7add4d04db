/*
 * Item-level and advert-level click callbacks, both reported by index.
 */
package com.galrelor.android.activity;

public interface OneTwoAdvOnClickItem {

	// 整个Item 进入相应的活动/图集
	void onClickItem(int index);

	// 切换方向
	void onClickAdv(int advIndex, int itemIndex);
}
