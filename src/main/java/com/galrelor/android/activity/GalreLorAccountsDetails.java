/*
 * Account-details menu screen. initUI inflates the layout, reads the stored "sex" flag, and styles
 * the title bar with the man or woman colors and back icon. accounts() turns a tap on one of five
 * account rows into a launch of GalreLorAccountsDetailsList, passing an account-type code from "1"
 * to "5" and the matching title string resource.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galrelor.android.R;
import com.galrelor.android.utils.SPUtils;

/**
 * 
 * 功能：波美我的账户->账户明细（热钱包，准备账，惩罚蛋账户，赛果返奖账户，中奖账户）
 * 
 */
public class GalreLorAccountsDetails extends GalreLorBaseActivity {

	private TextView tvGalreLorBack;
	/**
	 * true-man false-woman;
	 */
	private boolean sexBoolean = false;

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_accounts_details);

		// True only when SPUtils.get for key "sex", called with "1" as its fallback argument,
		// returns "1". It must be set before initTitle runs, because initTitle picks its colors
		// from it.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true : false;
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		// This screen uses no right-hand title button, so it is collapsed with GONE and takes no
		// space.
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_person_wallet);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color
				: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), sexBoolean ? R.color.galrelor_app_text_man_color
				: R.color.galrelor_app_text_woman_color);

		Resources res = getResources();
		// The icon choice reads the preference again instead of using sexBoolean, but it applies
		// the same "1" rule, so the icon matches the title colors.
		Drawable img_off = res.getDrawable(SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
				: R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the icon is sized
		// to its own minimum width and height before it is attached on the left.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(img_off, null, null, null);
	}

	private void initView() {
	}

	/**
	 * 
	 * 功能：账户明细Click事件
	 * 
	 * @param view
	 */
	public void accounts(View view) {

		// Each case fills this one Intent with intentAccountType and titleid, which
		// GalreLorAccountsDetailsList reads in its initUI. A view id that matches no case starts
		// nothing.
		Intent intent = new Intent();
		switch (view.getId()) {
		// 热钱包
		case R.id.accounts_details_hot_wallet:
			intent.setClass(GalreLorAccountsDetails.this, GalreLorAccountsDetailsList.class);
			intent.putExtra("intentAccountType", "1");
			intent.putExtra("titleid", R.string.str_hot_wallet);
			startActivity(intent);
			break;
		// 投票备用账户
		case R.id.accounts_details_vote_prepare_accounts:
			intent.setClass(GalreLorAccountsDetails.this, GalreLorAccountsDetailsList.class);
			intent.putExtra("intentAccountType", "2");
			intent.putExtra("titleid", R.string.str_vote_prepare_accounts);
			startActivity(intent);
			break;
		// 准备惩罚蛋账户
		case R.id.accounts_details_eggs:
			intent.setClass(GalreLorAccountsDetails.this, GalreLorAccountsDetailsList.class);
			intent.putExtra("intentAccountType", "3");
			intent.putExtra("titleid", R.string.str_eggs_ready_to_punish_the_account);
			startActivity(intent);
			break;
		// 投票现金账户
		case R.id.accounts_details_votes_cash_account:
			intent.setClass(GalreLorAccountsDetails.this, GalreLorAccountsDetailsList.class);
			intent.putExtra("intentAccountType", "4");
			intent.putExtra("titleid", R.string.str_votes_cash_account);
			startActivity(intent);
			break;
		// 赢取现金账户
		case R.id.accounts_details_winning:
			intent.setClass(GalreLorAccountsDetails.this, GalreLorAccountsDetailsList.class);
			intent.putExtra("intentAccountType", "5");
			intent.putExtra("titleid", R.string.str_winning_a_cash_account);
			startActivity(intent);
			break;
		}
	}

}
