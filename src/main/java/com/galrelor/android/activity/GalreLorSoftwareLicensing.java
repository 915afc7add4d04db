/*
 * Displays the software licence agreement from a fixed layout and sends no requests. regUIEvent
 * hides the next button, sets the title, colors the underline gray and draws a back arrow beside
 * the back text.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.TextView;

import com.galrelor.android.R;

/**
 * @ClassName : GalreLorSoftwareLicensing
 * @Description : 软件许可协议（使用条款 / 服务协议）
 */
public class GalreLorSoftwareLicensing extends GalreLorBaseActivity {

	private TextView tvGalreLorBack; // 返回

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_software_licensing);
	}

	@Override
	public void regUIEvent() {
		hideView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_software_licensing_title);
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				R.color.gray);

		Drawable drawableBack = getResources().getDrawable(
				R.drawable.galrelor_icon_man_return_left);
		// Without bounds setCompoundDrawables would draw nothing, so the minimum size is applied
		// first.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight()); // 设置边界
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

}
