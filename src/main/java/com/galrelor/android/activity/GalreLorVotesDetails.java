/*
 * Shows the vote details title bar, reusing the picture-edit layout with its next and rotation
 * controls hidden. The title and underline are coloured from the stored theme colour, and the back
 * icon is picked by the stored sex. The next handler opens the picture tag screen.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

public class GalreLorVotesDetails extends GalreLorBaseActivity {

	private TextView tvGalreLorBack;

	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_pictures_edit);
		
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {
		
	}
	
	/**
	 * 初始化titlebar
	 */
	private void initTitle() {
		
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		
		hideView(findView(R.id.tv_galrelor_next));
		hideView(findView(R.id.tv_edit_rotation));
		enableView(findView(R.id.tv_galrelor_next));
		
		// The theme colour preference falls back to the woman colour resource id. It is parsed
		// from its string form into an int for both the title and the underline below.
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_votes_details);
		
        //设置头部字体颜色
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), Integer.valueOf(String.valueOf(SPUtils.get(GalreLorVotesDetails.this, "theme_color", R.color.galrelor_app_text_woman_color))));
		//设置顶部下划线颜色
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), Integer.valueOf(String.valueOf(SPUtils.get(GalreLorVotesDetails.this, "theme_color", R.color.galrelor_app_text_woman_color))));
	
		// Sex "1" or a missing value picks the man back arrow. Bounds must be set before
		// setCompoundDrawables or the icon is not drawn.
		Drawable drawableBack = getResources().getDrawable(SPUtils.get(GalreLorVotesDetails.this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		
	}
	
	/**
	 * 跳转到下一步
	 * @param v
	 */
	@Override
	public void galreLorNext(View v) {
		
		startActivity(GalreLorPictureAddTag.class);
	}
	
	/**
	 * title搜索图标点击
	 * @param v
	 */
	public void ivSearchIco(View v) {
		
	}
}
