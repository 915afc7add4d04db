/*
 * Shows the club join screen with the shared title bar styling, and opens the club member screen
 * when clubhouseJoin is triggered. The title is set up in initTitle; initView does nothing.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

/**
     说明	：GalreLorClubhouseJoin
*/
public class GalreLorClubhouseJoin extends GalreLorBaseActivity{

	//控件
	private TextView tvGalreLorBack;						//左上角的返回的Next
	
	
	
	
	@Override
	public void undateUI(Message msg) {
		
	}
	
	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_clubhouse_join);
		
		initTitle();
		
		initView();
	}

	@Override
	public void regUIEvent() {
		
	}
	
	/**
	   说明	：初始化Tltle，右边的Next按钮隐藏、不可显示
	*/
	private void initTitle() {

		/**
		   获取左上角返回的Next
		*/
		tvGalreLorBack = (TextView) this.findView(R.id.tv_galrelor_back);
		
		/**
		   隐藏右边的Next
		*/
		this.hideView(this.findView(R.id.tv_galrelor_next));
		
		/**
		   不可用状态右边的Next
		*/
		this.enableView(this.findView(R.id.tv_galrelor_next));
		
		/**
		   动态标题
		*/
		this.setGalreLorTitle((TextView) this.findView(R.id.tv_galrelor_tile), R.string.str_shenzhen);
		
		/**
		   动态设置草出的字体颜色
		*/
		this.setGalreLorTitleColor((TextView) this.findView(R.id.tv_galrelor_tile),Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
		
		/**
		   动态设置标题下面的黑线的背景色
		 */
		this.setGalreLorUnderlineBackground(this.findView(R.id.view_galrelor_underline), Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));

		/**
		   左上角返回Next背景图片处理
		 */
		Drawable drawableBack = getResources().getDrawable(SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws nothing unless bounds are set, so the icon's minimum width
		// and height are used.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());                             
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null); 
	
	}
	
	private void initView() {
		
	}
	
	/**
	 * Takes a View so it can serve as a click handler; the view itself is not used.
	 */
	public void clubhouseJoin(View v) {
		startActivity(GalreLorClubhouseMember.class);
	}
	
}
