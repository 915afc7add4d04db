/*
 * Screen for the shoe punishment account. The title and underline use the stored "theme_color"
 * preference. Tapping the type label opens the popup with key 2 and the left background, and
 * returnValue copies the chosen option's text onto the label.
 */
package com.galrelor.android.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

/**
 * 惩罚账户结算鞋
 * 
 * @ClassName : GalreLorPunishShoes
 * @Description : 惩罚账户结算 鞋
 */
public class GalreLorPunishShoes extends GalreLorBaseActivity implements GalreLorValueListener{

	private TextView tvGoTurnOut;// 操作类型
	private GalreLorPoppuWindowClickListener listener;
	private GalreLorPersonalWalletPoppuWindow pWalletPopp;
	
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_punish_shoes);
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始化头部
	 * */
	private void initTitle() {
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_shoes_ready_to_punish_the_account);
		// Parsed through String and Integer.valueOf, so a non-numeric stored value throws
		// NumberFormatException.
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
				Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		tvGoTurnOut=(TextView) findViewById(R.id.tv_go_turn_out);
	}
	/**
	 * 显示poppuWindow
	 * @param v
	 */
	public void showPoppuWindow(View v){
		// A new listener and popup are built on each tap, and the value listener is set before
		// showing, so clicks always reach returnValue.
		listener =new GalreLorPoppuWindowClickListener();
		pWalletPopp = new GalreLorPersonalWalletPoppuWindow(GalreLorPunishShoes.this,
				2, 1, listener);
		listener.setValueListener(this);
		pWalletPopp.showPopupwindow(tvGoTurnOut);
		
	}
	@Override
	public void returnValue(int value) {
		Log.i("tttt", "GalreLorPunishShoes回来了valeue="+value);
		// value 是被点击视图的 id，不是字符串资源
		switch (value) {
		// These are the same two labels the popup shows for key 2, so the label matches the option
		// that was tapped.
		case R.id.tv_poppu_go:
			tvGoTurnOut.setText(R.string.str_go);
			break;
		case R.id.tv_poppu_turn_out:
			tvGoTurnOut.setText(R.string.str_turn_out);
			break;
		default:
			break;
		}
	}
}
