package com.galrelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 魔镜页从顶部拉下的会所面板。子布局 linear_club_top 写在布局文件里，
 * 拖动和回弹（scrollTo）由 GalreLorAppearanceAssociatio / GalreLorClubAll 处理。
 */
public class GalreLorShowClub extends RelativeLayout {

	public GalreLorShowClub(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
