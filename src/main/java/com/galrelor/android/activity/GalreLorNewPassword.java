/*
 * Shows the set-new-password layout and styles its title bar. The title text is a fixed string,
 * and the title and underline color come from the "theme_color" preference. No input is read and
 * no request is sent.
 */
package com.galrelor.android.activity;

import android.os.Message;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

public class GalreLorNewPassword extends GalreLorBaseActivity {
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_new_password);
		initTitle();
		initView();
	}

	private void initTitle() {
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_set_new_password);
		// The title and underline both parse the same preference with the woman color id as the
		// default. A non-numeric stored value would throw before the underline is styled.
		setGalreLorTitleColor(
				(TextView) findView(R.id.tv_galrelor_tile),
				Integer.valueOf(String.valueOf(SPUtils.get(GalreLorNewPassword.this, "theme_color",
				R.color.galrelor_app_text_woman_color))));
		setGalreLorUnderlineBackground(
				findView(R.id.view_galrelor_underline),
				Integer.valueOf(String.valueOf(SPUtils.get(GalreLorNewPassword.this, "theme_color",
				R.color.galrelor_app_text_woman_color))));
	}

	@Override
	public void regUIEvent() {

	}

	private void initView() {

	}
}
