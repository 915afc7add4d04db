/*
 * Holds process-wide screen measurements as static fields, plus three fixed city coordinates for
 * the map. It also maps tag color indexes to color resources.
 */
package com.galrelor.android.utils;

import com.amap.api.maps.model.LatLng;
import com.galrelor.android.R;

/**
 * 屏幕尺寸缓存（GalreLorWelcome 中写入）以及标签文字颜色下标与颜色资源的对应
 */
public class ScreenUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int displayWidth;

	/**
	 * 屏幕高度（像素）
	 */
	public static int displayHeight;

	/**
	 * 屏幕密度
	 */
	public static float scale;

	/**
	 * 主界面底部栏高度
	 */
	public static int mainBottomHeight;

	/**
	 * 标题栏高度
	 */
	public static int titleHeight;

	/**
	 * These are AMap LatLng values given as latitude first, then longitude.
	 */
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174);// 西安市经纬度
	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海市经纬度
	public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);// 成都市经纬度

	private ScreenUtils() {
	}

	/**
	 * 标签文字颜色：下标 1..7 对应 add_tag_text_color_a..g，其它值用 add_tag_text_color_a
	 * 
	 * @param index
	 * @return 颜色资源 id
	 */
	public static int getColors(int index) {
		switch (index) {
		case 2:
			return R.color.add_tag_text_color_b;
		case 3:
			return R.color.add_tag_text_color_c;
		case 4:
			return R.color.add_tag_text_color_d;
		case 5:
			return R.color.add_tag_text_color_e;
		case 6:
			return R.color.add_tag_text_color_f;
		case 7:
			return R.color.add_tag_text_color_g;
		// Case 1 shares the default branch, so getColors(0), getColors(8) or a negative index all
		// fall back to add_tag_text_color_a instead of failing.
		case 1:
		default:
			return R.color.add_tag_text_color_a;
		}
	}
}
