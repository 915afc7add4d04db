/*
 * Shows a settings screen styled by the stored sex, with entries to clear caches, give feedback
 * and log out. initUI uses the sex value for the title colors, and initView uses it again for the
 * radio icons, the toggle background and the logout styling. The click handler setingItem either
 * shows GalreLorDialogEmptyCache, whose listener clears the image caches and the app cache
 * directories on confirm, or starts the feedback screen for a result. logOut waits two seconds,
 * then sets is_login to "-1", opens the intro screen and finishes the activities that
 * MyActivityManager tracks.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galrelor.android.R;
import com.galrelor.android.utils.MyActivityManager;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class GalreLorSetting extends GalreLorBaseActivity {
	private boolean sexBoolean = false;
	private TextView tvGalreLorBack;
	private RadioButton rba;
	private RadioButton rbb;
	private Drawable drawableAMan;
	private Drawable drawableAWoMan;
	private Drawable drawableBMan;
	private Drawable drawableBWoMan;
	private ToggleButton tbSeting;
	private TextView tvLogOut;
	private LinearLayout linearLogOut;
	/**
	 * Request code passed to startActivityForResult when the feedback screen opens.
	 */
	public static final int REQUEST_SETTING_FEEDBACK_CODE = 1;
	/**
	 * Replaced by a new dialog on each clear-cache tap; the dialog's listener dismisses it after
	 * any click.
	 */
	GalreLorDialogEmptyCache dialogEmptyCache;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_setting);
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1");
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));// 隐藏
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_setting);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				!sexBoolean ? R.color.galrelor_app_text_woman_color
						: R.color.galrelor_app_text_man_color);
		Drawable drawableBack = getResources().getDrawable(
				(SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left));
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void initView() {// 初始化视图
		tvLogOut = (TextView) findViewById(R.id.tv_log_out);
		tbSeting = (ToggleButton) findViewById(R.id.tb_seting);
		linearLogOut = (LinearLayout) findViewById(R.id.linear_log_out);
		rba = (RadioButton) findViewById(R.id.rb_a);
		rbb = (RadioButton) findViewById(R.id.rb_b);
		// The drawables must exist and have bounds before the switch uses them, because
		// setCompoundDrawables draws nothing for a drawable with no bounds.
		initDrawable();// 初始化图片
		tvLogOut.setText("退出登录");
		// The stored sex string is parsed as an int. 1 and 2 pick the man or woman styling, any
		// other number keeps the layout defaults, and a non-numeric value throws
		// NumberFormatException.
		switch (Integer.valueOf(String.valueOf(SPUtils.get(this, "sex", "1")))) {// 性别对性
		case 1:
			rba.setCompoundDrawables(drawableAMan, null, null, null);
			rbb.setCompoundDrawables(drawableBMan, null, null, null);
			tbSeting
					.setBackgroundResource(R.drawable.galrelor_togglebutton_on_off_man);
			tvLogOut.setTextColor(getResources().getColor(
					R.color.galrelor_app_text_man_color));
			linearLogOut
					.setBackgroundResource(R.drawable.galrelor_selector_shape_person_wallet_man);
			break;
		case 2:
			rba.setCompoundDrawables(drawableAWoMan, null, null, null);
			rbb.setCompoundDrawables(drawableBWoMan, null, null, null);
			tbSeting
					.setBackgroundResource(R.drawable.galrelor_togglebutton_on_off_woman);
			tvLogOut.setTextColor(getResources().getColor(
					R.color.galrelor_app_text_woman_color));
			linearLogOut
					.setBackgroundResource(R.drawable.galrelor_selector_shape_person_wallet_woman);
			break;
		default:

			break;
		}
	}

	/**
	 * Each sex's A and B drawables are loaded from the same resource, one load per radio button,
	 * and each gets bounds set to its minimum size.
	 */
	private void initDrawable() {
		drawableAMan = getResources().getDrawable(R.drawable.galrelor_selector_person_choose_sex_man);
		drawableAMan.setBounds(0, 0, drawableAMan.getMinimumWidth(),
				drawableAMan.getMinimumHeight());
		drawableBMan = getResources().getDrawable(R.drawable.galrelor_selector_person_choose_sex_man);
		drawableBMan.setBounds(0, 0, drawableBMan.getMinimumWidth(), drawableBMan.getMinimumHeight());
		drawableAWoMan = getResources().getDrawable(R.drawable.galrelor_selector_person_choose_sex_woman);
		drawableAWoMan.setBounds(0, 0, drawableAWoMan.getMinimumWidth(),
				drawableAWoMan.getMinimumHeight());
		drawableBWoMan = getResources().getDrawable(R.drawable.galrelor_selector_person_choose_sex_woman);
		drawableBWoMan.setBounds(0, 0, drawableBWoMan.getMinimumWidth(),
				drawableBWoMan.getMinimumHeight());
	}


	public void setingItem(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Each tap builds a new dialog with a fresh listener and overwrites the stored reference.
		case R.id.tv_setting_empty_cache:// 清空缓存
			dialogEmptyCache = new GalreLorDialogEmptyCache(this,
					R.style.dialog_empty_cache, new DetermineCancelDialogClickListener());
			dialogEmptyCache.show();
			break;
		case R.id.tv_setting_feedback:// 意见反馈
			intent.setClass(this, GalreLorFeedBack.class);
			startActivityForResult(intent, REQUEST_SETTING_FEEDBACK_CODE);
			break;
		default:
			break;
		}
	}

	public void logOut(View v) {// 退出登录
		GalrelorCustomProgressDialog.createLoadingDialog(this, "正在退出中…").show();
		// After 2000 ms on the handler, the login flag becomes "-1" and the intro screen is
		// started before finishAllActivity runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				GalrelorCustomProgressDialog.createLoadingDialog(GalreLorSetting.this,
						"正在退出中…").dismiss();
				SPUtils.put(GalreLorSetting.this, "is_login", "-1");
				startActivity(GalreLorIntro.class);
				MyActivityManager.getInstance().finishAllActivity();
			}
		}, 2000);
	}

	/**
	 * 删除缓存目录下的所有文件
	 */
	private void deleteCache(File dir) {
		// A null directory, which getExternalCacheDir returns when external storage is
		// unavailable, gives null here. So does a plain file, since listFiles returns null for it.
		// Either case ends the recursion.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Children are emptied first because File.delete fails on a non-empty directory;
				// the directory passed in at the top is kept, and only its contents go.
				deleteCache(file);
				file.delete();
			}
		}
	}

	class DetermineCancelDialogClickListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_empty_cache_cancel:// 取消
				T.show(GalreLorSetting.this, "取消", 100,
						R.layout.galrelor_custom_toast_one);
				break;
			case R.id.tv_empty_cache_determine:// 确认
				// On confirm, the in-memory and disk caches of both image libraries are cleared,
				// then the internal and external cache directories.
				Fresco.getImagePipeline().clearCaches();
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				deleteCache(getCacheDir());
				deleteCache(getExternalCacheDir());
				T.show(GalreLorSetting.this, "确认", 100,
						R.layout.galrelor_custom_toast_one);
				break;
			default:
				break;
			}
			// Runs after every click, including ids that match no case, so the dialog closes
			// whichever button was tapped.
			dialogEmptyCache.dismiss();
		}
	}
}
