/*
 * Returns a row's child view by id, calling findViewById only on the first request for that id and
 * caching the result in a SparseArray kept as the row view's tag.
 */
package com.galrelor.android.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：子 View 缓存在 view 的 tag 中的 SparseArray 里
 */
public class ViewHolder {

	private ViewHolder() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
