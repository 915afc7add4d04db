/*
 * Shows a message menu with five rows (flowers, hearts, eggs, reviews and notifications), each
 * with an icon themed by the stored sex, and opens the matching screen on tap. initUI sets the
 * layout, reads the sex, loads both icon sets, styles the title and finds the five labels, then
 * applies one icon set in initTheme. messageItem dispatches on the clicked view's id and passes
 * type extras to the target activity.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

/**
 * 消息
 * 
 */
public class GalreLorMessage extends GalreLorBaseActivity {
	/**
	 * 更新UI
	 */
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_message);
		// Here sexBoolean drives only the title colours; initTheme picks the row icons separately
		// from the same stored value.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true : false;
		// initDrawable and initView must both run before initTheme, which hands their drawables to
		// their labels.
		initDrawable();
		initTitle();
		initView();
		initTheme();
	}

	@Override
	public void regUIEvent() {

	}

	// Theme
	private boolean sexBoolean = false;
	/**
	 * One drawable per row icon and per gender, all loaded up front so that initTheme only has to
	 * pick a set.
	 */
	Drawable manFlowersDrawable, woManFlowersDrawable;
	Drawable manHeartsDrawable, woManHeartsDrawable;
	Drawable manEggsDrawable, woManEggsDrawable;
	Drawable manReviewDrawable, woManReviewDrawable;
	Drawable manNotificationDrawable, woManNotificationDrawable;

	/**
	 * Loads each icon and sets its bounds to its minimum size; setCompoundDrawables draws with the
	 * drawable's own bounds, so without this the icons would not show.
	 */
	private void initDrawable() {
		// man
		manFlowersDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_man_flowers);
		manFlowersDrawable.setBounds(0, 0,
		    manFlowersDrawable.getMinimumWidth(),
		    manFlowersDrawable.getMinimumHeight());
		// woman
		woManFlowersDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_woman_flowers);
		woManFlowersDrawable.setBounds(0, 0,
		    woManFlowersDrawable.getMinimumWidth(),
		    woManFlowersDrawable.getMinimumHeight());

		// man
		manHeartsDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_man_hearts);
		manHeartsDrawable.setBounds(0, 0,
		    manHeartsDrawable.getMinimumWidth(),
		    manHeartsDrawable.getMinimumHeight());
		// woman
		woManHeartsDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_woman_hearts);
		woManHeartsDrawable.setBounds(0, 0,
		    woManHeartsDrawable.getMinimumWidth(),
		    woManHeartsDrawable.getMinimumHeight());
		// man
		manEggsDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_man_eggs);
		manEggsDrawable.setBounds(0, 0, manEggsDrawable.getMinimumWidth(),
		    manEggsDrawable.getMinimumHeight());
		// woman
		woManEggsDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_woman_eggs);
		woManEggsDrawable.setBounds(0, 0, woManEggsDrawable.getMinimumWidth(),
		    woManEggsDrawable.getMinimumHeight());
		// man
		manReviewDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_man_review);
		manReviewDrawable.setBounds(0, 0, manReviewDrawable.getMinimumWidth(),
		    manReviewDrawable.getMinimumHeight());
		// woman
		woManReviewDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_woman_review);
		woManReviewDrawable.setBounds(0, 0,
		    woManReviewDrawable.getMinimumWidth(),
		    woManReviewDrawable.getMinimumHeight());

		// man
		manNotificationDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_man_notification);
		manNotificationDrawable.setBounds(0, 0,
		    manNotificationDrawable.getMinimumWidth(),
		    manNotificationDrawable.getMinimumHeight());
		// woman
		woManNotificationDrawable = getResources().getDrawable(
		    R.drawable.galrelor_icon_message_woman_notification);
		woManNotificationDrawable.setBounds(0, 0,
		    woManNotificationDrawable.getMinimumWidth(),
		    woManNotificationDrawable.getMinimumHeight());

	}

	/**
	 * Row labels whose left icon initTheme sets.
	 */
	private TextView tvMessageFlowers, tvMessageHearts, tvMessageEggs,
	    tvMessageReview, tvMessageNotification;

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvMessageFlowers = (TextView) findViewById(R.id.tv_message_flowers);
		tvMessageHearts = (TextView) findViewById(R.id.tv_message_hearts);
		tvMessageEggs = (TextView) findViewById(R.id.tv_message_eggs);
		tvMessageReview = (TextView) findViewById(R.id.tv_message_review);
		tvMessageNotification = (TextView) findViewById(R.id.tv_message_notification);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// This screen shows neither the back nor the next title button.
		hideView(findView(R.id.tv_galrelor_back));
		enableView(findView(R.id.tv_galrelor_back));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
		    R.string.str_galrelor_main_message);
		setGalreLorTitleColor(
		    (TextView) findView(R.id.tv_galrelor_tile),
		    sexBoolean ? R.color.galrelor_app_text_man_color
		        : R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
		    !sexBoolean ? R.color.galrelor_app_text_woman_color
		        : R.color.galrelor_app_text_man_color);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
	}

	/**
	 * 初始化主题
	 */
	public void initTheme() {
		// 性别
		switch (Integer.valueOf(String.valueOf(SPUtils.get(this, "sex", "1")))) {
			// 男
			case 1:
				// The stored sex string is parsed as an integer: 1 selects the man icons, 2 the
				// woman icons, and any other number leaves the rows without icons.
				tvMessageFlowers.setCompoundDrawables(manFlowersDrawable, null, null,
				    null);
				tvMessageHearts.setCompoundDrawables(manHeartsDrawable, null, null,
				    null);
				tvMessageEggs.setCompoundDrawables(manEggsDrawable, null, null, null);

				tvMessageReview
				    .setCompoundDrawables(manReviewDrawable, null, null, null);
				tvMessageNotification.setCompoundDrawables(manNotificationDrawable,
				    null, null, null);

				break;
			// 女
			case 2:
				tvMessageFlowers.setCompoundDrawables(woManFlowersDrawable, null,
				    null, null);
				tvMessageHearts.setCompoundDrawables(woManHeartsDrawable, null, null,
				    null);
				tvMessageEggs.setCompoundDrawables(woManEggsDrawable, null, null, null);

				tvMessageReview.setCompoundDrawables(woManReviewDrawable, null, null,
				    null);
				tvMessageNotification.setCompoundDrawables(woManNotificationDrawable,
				    null, null, null);
				break;

			default:
				break;
		}

	}

	/**
	 * A single Intent is built and gets its target class only inside the matching case, so an
	 * unknown view id starts nothing.
	 */
	public void messageItem(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 花
			case R.id.message_flowers:
				// The three vote rows share GalreLorMessagePublicGridView and differ only in
				// intentTitleid (an int from 1 to 3) and intentType (the same number as a string).
				intent.putExtra("intentTitleid", 1);
				intent.putExtra("intentType", "1");
				intent.setClass(this, GalreLorMessagePublicGridView.class);
				startActivity(intent);
				break;
			// 心

			case R.id.message_hearts:

				intent.putExtra("intentTitleid", 2);
				intent.putExtra("intentType", "2");
				intent.setClass(this, GalreLorMessagePublicGridView.class);
				startActivity(intent);
				break;
			// 蛋

			case R.id.message_eggs:
				intent.putExtra("intentTitleid", 3);
				intent.putExtra("intentType", "3");
				intent.setClass(this, GalreLorMessagePublicGridView.class);
				startActivity(intent);
				break;
			// 评论

			case R.id.message_review:
				// Reviews and notifications each have their own screen and receive only
				// intentType, "4" and "5" respectively.
				intent.putExtra("intentType", "4");
				intent.setClass(this, GalreLorMessageReviewList.class);
				startActivity(intent);
				break;

			// 消息
			case R.id.message_notification:

				intent.putExtra("intentType", "5");
				intent.setClass(this, GalreLorMessageNotification.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

}
