/*
 * Shows the shop category list in an expandable list. initUI inflates the layout, styles the title
 * bar from saved preferences, then requests the categories. When the response reports success, its
 * data array feeds a new ClubhouseAdapter set on the list; otherwise a short toast appears. The
 * title bar's right button opens the branch creation screen.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.ClubhouseAdapter;
import com.galrelor.android.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

public class GalreLorInteractive extends GalreLorBaseActivity {

	// 返回
	private TextView tvGalreLorBack;
	// 会所创建
	private TextView tvGalreLorNext;
	// 分类类别
	private ExpandableListView interactive;
	// 存储数据
	private JSONArray arrays;
	// 分类数据适配器
	private ClubhouseAdapter adapter;

	/***********************************************************
	 **************************** 抽象类 *************************
	 ***********************************************************/
	@Override
	public void initUI() {
		// The layout must be set first, since every findView call below looks up views inside it.
		// initView must also run before the request, so the callback has a list to fill.
		setContentView(R.layout.galrelor_interactive);
		initTitle(); // 标题初始化
		initView(); // 控件初始化
		initViewObtain(); // 获取数据
	}

	@Override
	public void regUIEvent() {

	}

	/***********************************************************
	 **************************** 自定义方法 ***********************
	 ***********************************************************/

	/**
	 * 标题栏初始化	
	 */
	private void initTitle() {

		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_interactive);
		tvGalreLorNext = (TextView) findView(R.id.tv_galrelor_next);
		tvGalreLorNext.setText("\u4f1a\u6240\u521b\u5efa"); // 会所创建

		// 设置图标显示
		Drawable drawablesNext = getResources().getDrawable(
				SPUtils.get(this, "sex", "0").equals("1") ? R.drawable.galrelor_icon_clubhose_join_man
						: R.drawable.galrelor_icon_clubhose_join_woman);
		// A saved sex of "1" picks the man icon. With nothing saved, the default "0" gives the
		// woman icon here, while the back icon below defaults to "1" and so gets the man icon.
		// Bounds come from the drawable's own minimum size, because setCompoundDrawables needs
		// bounds already set.
		drawablesNext.setBounds(0, 0, drawablesNext.getMinimumWidth(),
				drawablesNext.getMinimumHeight()); // 设置边界
		tvGalreLorNext.setCompoundDrawables(drawablesNext, null, null, null);

		// 设置标题及线的颜色值
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
		// The stored theme_color is turned into text and then parsed as an int, so it must be a
		// decimal integer string. With nothing saved, the woman color resource id is the value
		// used, as for the title above.
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));

		Drawable drawablesBack = getResources()
				.getDrawable(
						SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
								: R.drawable.galrelor_icon_woman_return_left);
		drawablesBack.setBounds(0, 0, drawablesBack.getMinimumWidth(),
				drawablesBack.getMinimumHeight()); // 设置边界
		tvGalreLorBack.setCompoundDrawables(drawablesBack, null, null, null);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		interactive = (ExpandableListView) findView(R.id.interactive);
		// Clearing the group indicator hides the default expand arrow on each group row.
		interactive.setGroupIndicator(null);
	}

	/**
	 * 会所创建
	 */
	@Override
	public void galreLorNext(View next) {
		startActivity(GalreLorCreateTheBranch.class);
	}

	/**
	 * 获取数据
	 */
	private void initViewObtain() {
		clubhouseData();
	}

	/**
	 * 分类数据接口
	 */
	public void clubhouseData() {
		// aq.progress(pd) shows the pd dialog while the request runs; the callback runs when the
		// JSON response, or its failure, comes back.
		aq.progress(pd).ajax(InterfaceStrUtils.GALRELOR_SHOP_CATEGORY, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);

						try {
							// A null json from a failed request throws here. So does a missing
							// status or data key. Either way it ends in the catch block with
							// nothing shown to the user.
							if (json.getJSONObject("status").getInt("succeed") == 1) {

								arrays = json.getJSONArray("data");
								Log.i("tgggg", "arrays" + String.valueOf(arrays));
								// Each successful response builds a new adapter over the fresh
								// array and swaps it onto the list instead of updating the old
								// one.
								adapter = new ClubhouseAdapter(
								        GalreLorInteractive.this, arrays);
								interactive.setAdapter(adapter);
								adapter.notifyDataSetChanged();

							} else {
								showToatWithShort("获取分类数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void undateUI(Message msg) {
		
	}
}
