/*
 * Title-only screen. It sets the Next label and the page title, then colours the title and the
 * underline with the stored "theme_color" preference, falling back to the woman text colour
 * resource.
 */
package com.galrelor.android.activity;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.view.HighlightView;

public class GalreLorPicturesEditLater extends GalreLorBaseActivity {
	public final static int REQ_CODE = 211;

	HighlightView hv;
	Uri targetUri;
	public Boolean mSaving = false;
	HighlightView mCrop;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_pictures_edit_later);
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	@Override
	public void galreLorNext(View v) {
	}

	/**
	 * 初始化头部
	 * */
	private void initTitle() {
		// right
		setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.str_next);

		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_pictures_edit);
		// The stored value goes through String and Integer.valueOf, so it may be held as an int or
		// a numeric string; non-numeric text would throw NumberFormatException.
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
				Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));

	}

	/**
	 * 初始化ui
	 */
	private void initView() {

	}

}
