/*
 * Shows the hot wallet screen and lets the user pick an entry from a popup; the title colour and
 * back arrow follow the stored "sex" value. hostWalletshowPoppuWindow builds the popup with a
 * click listener that reports to returnValue. returnValue copies the picked item's text into the
 * wallet label.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

/**
 * @ClassName:GalreLorHotWallet
 * @Description:热钱包界面
 */
public class GalreLorHotWallet extends GalreLorBaseActivity implements GalreLorValueListener {
	/** 返回按钮 */
	private TextView tvGalreLorBack;

	/** 热钱包 */
	private TextView tvHostWallet;

	GalreLorPoppuWindowClickListener listener;

	GalreLorPersonalWalletPoppuWindow pWalletPopp;

	private boolean sexBoolean = false;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_hot_wallet);

		// A missing value counts as "1", so the man colours are the default; any other stored
		// value gives the woman colours.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1");
		initTitle();
		initView();
	}

	/** 初始化标题 **/
	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);

		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_hot_wallet);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color
				: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), !sexBoolean ? R.color.galrelor_app_text_woman_color
				: R.color.galrelor_app_text_man_color);

		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	@Override
	public void regUIEvent() {

	}

	/** 初始化控件 */
	private void initView() {
		tvHostWallet = (TextView) findViewById(R.id.tv_host_wallet);
	}

	/**
	 * 初始化并显示 PopupWindow
	 * 
	 * @param v
	 */
	public void hostWalletshowPoppuWindow(View v) {
		listener = new GalreLorPoppuWindowClickListener();
		// The listener is pointed at this activity after the popup is built, and the popup is
		// anchored to the wallet label.
		pWalletPopp = new GalreLorPersonalWalletPoppuWindow(this, 3, 1, listener);
		listener.setValueListener(this);
		pWalletPopp.showPopupwindow(tvHostWallet);
	}

	@Override
	public void returnValue(int value) {
		 Log.i("tttt", "GalreLorHotWallet回来了valeue="+value);
		// value is a view ID inside the popup's content view, and that TextView's text is copied.
		// So pWalletPopp must already hold the popup that reported the value.
		tvHostWallet.setText(((TextView) pWalletPopp.getContentView().findViewById(value)).getText());
	}
}
