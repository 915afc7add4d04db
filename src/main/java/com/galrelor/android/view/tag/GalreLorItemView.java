/*
 * Builds one gallery row by inflating galrelor_me_gallery_item_one into itself as a vertical
 * LinearLayout; it has no other behaviour.
 */
package com.galrelor.android.view.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galrelor.android.R;

/**
 * 相册列表的一行（头像、昵称、大图、鲜花/爱心/鸡蛋数、评论数、内容）
 */
public class GalreLorItemView extends LinearLayout {

	public GalreLorItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.galrelor_me_gallery_item_one, this);
	}
}
