/*
 * Shows club members in a grid, and the title's right-hand button opens a popup whose chosen value
 * comes back through returnValue. initTitle hides the back view and turns the right-hand view into
 * an icon-only button. galreLorNext builds the popup with a click listener that reports back to
 * this activity as a GalreLorValueListener.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorMessagePublicsGridViewAdapter;
import com.galrelor.android.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
     说明	：GalreLorClubhouseMember
*/
public class GalreLorClubhouseMember extends GalreLorBaseActivity implements GalreLorValueListener{

	//控件
	private TextView tvGalreLorBack;								//左上角的返回的Next
	private TextView tvGalreLorNext;								//右上角的Next
	/**
	 * Rebuilt on each tap of the right-hand button.
	 */
	private GalreLorPersonalWalletPoppuWindow pWalletPopp;
	private GalreLorPoppuWindowClickListener listener;
	private GridView clubhouseMemberGridView;				//club成员的容器
	private GalreLorMessagePublicsGridViewAdapter adapter;		//club成员的容器Adapter
	/**
	 * Shared with the adapter by reference, so the grid shows whatever this list holds.
	 */
	private ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>();		//club成员的数据
	
	
	
	
	@Override
	public void undateUI(Message msg) {
		
	}
	
	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_clubhouse_member);
		
		initTitle();
		
		initView();
	}
	
	/**
	   说明	：初始化Tltle，左上角的返回隐藏，右边的Next只显示图标
	*/
	private void initTitle() {

		/**
		   获取左上角返回的Next
		*/
		tvGalreLorBack = (TextView) this.findView(R.id.tv_galrelor_back);
		
		/**
		   隐藏左上角返回的Next
		*/
		this.hideView(this.findView(R.id.tv_galrelor_back));
		
		/**
		   设定动态标题
		*/
		this.setGalreLorTitle((TextView) this.findView(R.id.tv_galrelor_tile), R.string.str_club_members);
		
		/**
		   获取右边的Next
		*/
		tvGalreLorNext = (TextView) this.findView(R.id.tv_galrelor_next);
		
		/**
		   设定动态Next，条件：Next文字为空，背景为club成员图标
		*/
		tvGalreLorNext.setText("");
		// The text is cleared above so only the icon shows. Bounds must be set for
		// setCompoundDrawables to draw the icon.
		Drawable drawable = getResources().getDrawable(R.drawable.galrelor_icon_title_clubhouse_member);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());                             
		tvGalreLorNext.setCompoundDrawables(drawable, null, null, null); 
		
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
		// The back view is hidden above, but it still gets its icon here.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());                             
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null); 
	
	}

	
	
	@Override
	public void regUIEvent() {
		
	}
	
	private void initView() {
		
		clubhouseMemberGridView = (GridView) findView(R.id.clubhouse_member_grid_view);
		
		adapter = new GalreLorMessagePublicsGridViewAdapter(this, arrays);
		
		clubhouseMemberGridView.setAdapter(adapter);
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void galreLorNext(View v) {
		listener = new GalreLorPoppuWindowClickListener();												// Onitem listener
		pWalletPopp = new GalreLorPersonalWalletPoppuWindow(this, 2, 2, listener);
		// This is the same listener object the popup was given, so registering after construction
		// still routes values to returnValue.
		listener.setValueListener(this);															// 注册listener，在补位中取值
		pWalletPopp.showPopupwindow(tvGalreLorNext);
	}
	
	@Override
	public void returnValue(int value) {
		// Only logs the returned value.
		Log.i("tttt", "GalreLorClubhouseMember回来了"+"valeue="+value);
	}
	
}
