/*
 * Shows the user's five wallet balances and opens the screen for each account. initUI styles the
 * title and the details button from the stored sex, then posts the stored mobile and password to
 * the purse endpoint. A status "1" reply fills each balance with a 元 suffix and caches the raw
 * values in preferences. The onStop/onResume pair fetches the balances again when the screen comes
 * back after being hidden.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

@SuppressLint("CutPasteId")
public class GalreLorPersonWallet extends GalreLorBaseActivity {
	private TextView tvGalreLorBack, tvPersonWalletHotWallet,
			tvPersonWalletVotesCashAccount, tvPersonWalletEggs,
			tvPersonWalletVotePrepareAccounts, tvPersonWalletWinning,tvViewDetails;
	private LinearLayout linearViewDetails;
	
	/**
	 * isStop is set in onStop and cleared in onResume. The first resume after creation does not
	 * fetch again, because initUI has already fetched.
	 */
	private boolean isStop = false;
	private boolean sexBoolean = false;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_person_wallet);
		aq = new AQuery(this);
		sexBoolean = (SPUtils.get(
				GalreLorPersonWallet.this, "sex", "1").equals("1"));
		initTitle();
		initView();
		initVlaue();
	}

	@Override
	public void regUIEvent() {

	}

	private void initView() {//初始化控件
		tvPersonWalletHotWallet = (TextView) findViewById(R.id.tv_person_wallet_hot_wallet);
		tvPersonWalletVotesCashAccount = (TextView) findViewById(R.id.tv_person_wallet_votes_cash_account);
		tvPersonWalletEggs = (TextView) findViewById(R.id.tv_person_wallet_eggs);
		tvPersonWalletVotePrepareAccounts = (TextView) findViewById(R.id.tv_wallet_vote_prepare_accounts);
		tvPersonWalletWinning = (TextView) findViewById(R.id.tv_person_wallet_winning);
		linearViewDetails =(LinearLayout)findViewById(R.id.linear_view_details);
		tvViewDetails =(TextView)findViewById(R.id.tv_view_details);
		// The sex preference is parsed as an int: 1 gives the man text color and background, 2 the
		// woman style, and any other number leaves the layout defaults. A non-numeric value throws
		// NumberFormatException.
		switch (Integer.valueOf(String.valueOf(SPUtils.get(this, "sex", "1")))) {
		case 1:
			tvViewDetails.setTextColor(getResources().getColor(R.color.galrelor_app_text_man_color));
			linearViewDetails.setBackgroundResource(R.drawable.galrelor_selector_shape_person_wallet_man);
			break;
		case 2:
			tvViewDetails.setTextColor(getResources().getColor(R.color.galrelor_app_text_woman_color));
			linearViewDetails.setBackgroundResource(R.drawable.galrelor_selector_shape_person_wallet_woman);
			break;
		default:
			break;
		}

	}

	private void initTitle() {//头部信息
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_personal_wallet);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitleColor(
				(TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);

		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(GalreLorPersonWallet.this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);

	}

	// 手指点击钱包回调
	public void personWallet(View view) {
		// A new Intent is made for each click, so no extras carry over between launches.
		Intent intent = new Intent();
		switch (view.getId()) {               
		case R.id.person_wallet_hot_wallet:
			// 热钱包
			intent.setClass(GalreLorPersonWallet.this, GalreLorHotWallet.class);// 热钱包
			startActivity(intent);
			break;

		case R.id.person_wallet_vote_prepare_accounts:
			// 投票预支账户
			intent.setClass(GalreLorPersonWallet.this, GalreLorVoteAccounts.class);
			startActivity(intent);
			break;

		case R.id.person_wallet_eggs:
			// 砸蛋
			intent.setClass(GalreLorPersonWallet.this, GalreLorPunishEggs.class);
			startActivity(intent);
			break;

		case R.id.person_wallet_winning:
			// 中奖账户
			intent.setClass(GalreLorPersonWallet.this, GalreLorWinningAccounts.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void initVlaue() {
		// With no network, a retry message is shown and the balances keep their layout text.
		if (NetUtils.checkNetworkInfo(this)) {
			requestPersonWallet();
		} else {
			com.galrelor.android.utils.T.show(GalreLorPersonWallet.this, "网络不给力,请稍后再试", 100,
					R.layout.galrelor_custom_toast_one);
		}

	}

	private void requestPersonWallet() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile",
				String.valueOf(SPUtils.get(GalreLorPersonWallet.this, "mobile", "")));
		params.put("password",
				String.valueOf(SPUtils.get(GalreLorPersonWallet.this, "password", "")));

		L.d("post", "post-initVlaue" + params.keySet());
		aq.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_PURSE, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						Log.i("json", "json-initVlaue" + json);
						try {
							// A non-200 HTTP code shows a server-error message and closes the
							// screen with finish.
							if (status.getCode() == 200) {
								// With code 200, a reply whose status is not "1" changes nothing.
								// A null reply throws on getString and is only logged.
								if (json.getString("status").equals("1")) {
										// optJSONObject returns null when "info" is missing. The
										// overload below then throws on its first line, catches
										// it, and leaves every view unchanged.
										initVlaue(json.optJSONObject("info"));
								}
							} else {
								com.galrelor.android.utils.T.show(GalreLorPersonWallet.this, "服务器异常,请稍后再试",
										100, R.layout.galrelor_custom_toast_one);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							L.e("Exception", "Exception-initVlaue"
									+ e.toString());
						} finally {
							Log.i("json", "json-initVlaue" + json);
							L.i("json", "json-initVlaue" + json);
						}
					}
				});
	}

	/**
	 * Each field is read with optString, so a missing key gives "" and the view shows just "元".
	 * For example, hot_money "12.50" shows as "12.50元".
	 */
	private void initVlaue(JSONObject json) {
		try {
			tvPersonWalletHotWallet.setText(json
					.optString("hot_money") + "元");
			tvPersonWalletVotePrepareAccounts.setText(json
					.optString("poll_money") + "元");
			tvPersonWalletEggs.setText(json
					.optString("egg_money") + "元");
			// vote_money fills the votes cash account view, and poll_money above fills the vote
			// prepare view.
			tvPersonWalletVotesCashAccount.setText(json
					.optString("vote_money") + "元");
			tvPersonWalletWinning.setText(json
					.optString("prize_money") + "元");

			// The raw values are cached without the 元 suffix, under the same keys as the JSON
			// fields.
			SPUtils.put(
				GalreLorPersonWallet.this, "hot_money",json.optString("hot_money"));
			SPUtils.put(
				GalreLorPersonWallet.this, "poll_money",json.optString("poll_money"));
			SPUtils.put(
				GalreLorPersonWallet.this, "egg_money", json.optString("egg_money"));
			SPUtils.put(
				GalreLorPersonWallet.this, "vote_money",json.optString("vote_money"));
			SPUtils.put(
				GalreLorPersonWallet.this, "prize_money",json.optString("prize_money"));

		} catch (Exception e) {
			L.e("Exception", "-initVlaue=" + e.toString());
		} finally {
			L.e("json", "json-initVlaue=" + json);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isStop) {
			isStop = false;
			// This is the same network-checked fetch as in initUI, so balances changed on a
			// sub-screen appear when the user comes back.
			initVlaue();
		}
	}
	//查看所有账户明细
	public void accountsDetails(View view){
		// Opens the accounts details screen with no extras.
		Intent intent =new Intent();
		intent.setClass(GalreLorPersonWallet.this, GalreLorAccountsDetails.class);
			startActivity(intent);
		
	}
}
