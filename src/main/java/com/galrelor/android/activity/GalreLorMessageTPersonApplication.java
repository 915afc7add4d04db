/*
 * Builds a static screen: it sets the layout, then styles the shared title bar. The title and
 * underline take the stored theme color, and the back arrow is chosen from the stored sex
 * preference. The next button is hidden. No messages or UI events are handled.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

public class GalreLorMessageTPersonApplication extends GalreLorBaseActivity {
	private TextView tvGalreLorBack;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_message_t_person_application);
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_t_application);
		// The color comes from the "theme_color" preference, with the woman text color resource id
		// as the fallback. It goes through String.valueOf and Integer.valueOf, so a stored value
		// that is not numeric would throw NumberFormatException here.
		setGalreLorTitleColor(
				(TextView) findView(R.id.tv_galrelor_tile),
				Integer.valueOf(String.valueOf(SPUtils.get(GalreLorMessageTPersonApplication.this,
				"theme_color", R.color.galrelor_app_text_woman_color))));
		setGalreLorUnderlineBackground(
				findView(R.id.view_galrelor_underline),
				Integer.valueOf(String.valueOf(SPUtils.get(GalreLorMessageTPersonApplication.this,
				"theme_color", R.color.galrelor_app_text_woman_color))));
		// Only a stored sex of "1" picks the man arrow; any other value, including "2", picks the
		// woman arrow.
		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(GalreLorMessageTPersonApplication.this, "sex", "1").equals("1")
						? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws with the drawable's own bounds, so without this call the
		// arrow has zero size and is not shown.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void initView() {

	}

}
