/*
 * Callbacks a gallery item sends its host for share, review, avatar and image taps, plus review
 * text expand and collapse with the affected TextViews.
 */
package com.galrelor.android.activity;

import android.widget.TextView;

public interface MeGallertListener {

	// 投票
	void itemShare(int index);

	// 评论
	void itemReview(int index);

	// 头像点击
	void itemUserAvatar(int index);

	// 当前Item展开
	void itemExpansion(TextView tvReviewContent, TextView tvReviewExpand);

	// 当前Item收起
	void itemCollapse(int index, TextView tvReviewExpand,
			TextView tvReviewContent);

	// 一张图片或者四张图片
	void itemImage(int index);
}
