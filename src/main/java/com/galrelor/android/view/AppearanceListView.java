/*
 * Swaps the parent's height limit for a huge AT_MOST one, so the list measures all its rows and
 * takes their total height.
 */
package com.galrelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以放在 ScrollView 里的 ListView，高度按全部内容计算
 */
public class AppearanceListView extends ListView {

	public AppearanceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不限制高度，让所有条目都量出来，滚动交给外层的 ScrollView
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size that still fits beside the two mode bits
		// MeasureSpec stores at the top of the int.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
