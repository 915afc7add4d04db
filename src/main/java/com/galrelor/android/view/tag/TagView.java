/*
 * Holds the shared state of an image tag. setData keeps the TagInfo and shows its bname.
 * setVisible shows the tag together with its current pointer dot. A click passes this view and the
 * kept TagInfo to the registered listener.
 */
package com.galrelor.android.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 图片标签（文字 + 圆点）的基类，子类 TagViewLeft / TagViewRight 负责加载布局并给下面的控件赋值。
 * 点击整个标签时回调 TagViewListener。
 */
public class TagView extends RelativeLayout implements View.OnClickListener {

	protected RelativeLayout relative;
	protected TextView textview;
	protected ImageView blackIcon1;
	protected ImageView blackIcon2;
	protected ImageView brandIcon;
	protected ImageView geoIcon;
	/** 当前显示的圆点 */
	protected ImageView viewPointer;

	/** 标签是否显示 */
	public boolean isShow = false;

	private TagInfo taginfo;
	private TagViewListener tagViewListener;

	public interface TagViewListener {
		void onTagViewClicked(View view, TagInfo info);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * 显示标签和当前的圆点
	 */
	public void setVisible() {
		// viewPointer may still be null; then only the tag itself is shown.
		if (viewPointer != null) {
			viewPointer.setVisibility(View.VISIBLE);
		}
		setVisibility(View.VISIBLE);
		isShow = true;
	}

	/**
	 * 设置标签数据，显示标签文字
	 */
	public void setData(TagInfo taginfo) {
		this.taginfo = taginfo;
		// Requires textview to be assigned before this call.
		setTextviewText(taginfo.bname);
	}

	public void setTagViewListener(TagViewListener tagViewListener) {
		this.tagViewListener = tagViewListener;
	}

	/**
	 * @param colorRes 颜色资源 id（R.color.xxx）
	 */
	public void setTextviewColor(int colorRes) {
		// Takes a colour resource id, not a colour value; the id is resolved through the view's
		// resources.
		textview.setTextColor(getResources().getColor(colorRes));
	}

	public void setTextviewText(String text) {
		textview.setText(text);
	}

	@Override
	public void onClick(View v) {
		// A click before setData reports a null TagInfo, and without a listener a click does
		// nothing.
		if (tagViewListener != null) {
			tagViewListener.onTagViewClicked(this, taginfo);
		}
	}
}
