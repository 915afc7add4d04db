/*
 * Lets the user transfer an amount out of the prize balance. The direction is fixed to transfer
 * out. The confirm handler checks connectivity, validates the amount against the stored
 * prize_money, and posts it to the account-edit endpoint with account type "5". A popup reports
 * its selection to returnValue, but only the transfer-out item is handled there. A success reply
 * closes the activity.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

public class GalreLorWinningAccounts extends GalreLorBaseActivity implements
		GalreLorValueListener {
	private TextView tvGalreLorBack, tvGoTurnOut;
	private EditText etOperatingPrice;
	GalreLorPoppuWindowClickListener listener;
	GalreLorPersonalWalletPoppuWindow pWalletPopp;
	/**
	 * returnValue never assigns another value, so every request from this screen sends type "2".
	 */
	private String operatingType = "2";
	private boolean sexBoolean = false;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_winning_accounts);
		// A missing "sex" preference defaults to "1", the man colours. It is set before initTitle,
		// which reads it.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true
				: false;
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 设置titlebar
	 */
	private void initTitle() {

		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);

		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));

		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_winning_a_cash_account);
		setGalreLorTitleColor(
				(TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);

		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				!sexBoolean ? R.color.galrelor_app_text_woman_color
						: R.color.galrelor_app_text_man_color);

		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tvGoTurnOut = (TextView) this.findViewById(R.id.tv_go_turn_out);
		// The label is set up front so it shows the fixed direction before the popup is ever
		// opened.
		tvGoTurnOut.setText(R.string.str_turn_out);
		etOperatingPrice = (EditText) this
				.findViewById(R.id.et_operating_price);
	}

	/**
	 * 创建popupwindow
	 * 
	 * @param v
	 */
	public void showPoppuWindow(View v) {
		listener = new GalreLorPoppuWindowClickListener();
		pWalletPopp = new GalreLorPersonalWalletPoppuWindow(
				GalreLorWinningAccounts.this, 1, 1, listener);
		listener.setValueListener(this);
		pWalletPopp.showPopupwindow(tvGoTurnOut);
	}

	/**
	 * 接口接收popupwindow点击item时的返回值
	 */
	@Override
	public void returnValue(int value) {
		Log.i("tttt", "GalreLorWinningAccounts回来了" + "valeue=" + value);

		switch (value) {
		case R.id.tv_poppu_turn_out:
			operatingType = "2";
			break;
		default:
			break;
		}
		// The label is reset to transfer out whatever id arrives, including ids that fall to
		// default.
		tvGoTurnOut.setText("转出");
	}

	/**
	 * 确认操作按钮
	 * 
	 * @param v
	 */
	public void operating(View v) {

		if (NetUtils.checkNetworkInfo(GalreLorWinningAccounts.this)) {
			// 验证输入的金额是否正确
			if (isOperatingPrice())
				requestOperating();
		} else {
			T.show(GalreLorWinningAccounts.this, "网络不给力,请稍后再试", 100,
					R.layout.galrelor_custom_toast_one);
		}
	}

	/**
	 * 验证金额是否正确
	 * 
	 * @return
	 */
	private boolean isOperatingPrice() {

		// Empty or "." input matches the pattern and is treated as "0.00", so the zero check
		// rejects it.
		Double OperatingPrice = Double.valueOf(String.valueOf(etOperatingPrice
				.getText().toString().trim().matches("\\.?") ? "0.00"
				: etOperatingPrice.getText().toString().trim()));
		// A missing prize_money counts as 0, rejecting every positive amount. With "80" stored,
		// 100 is refused with 80.0 shown as the limit, while 80 passes.
		Double prizeMoney = Double.valueOf(String.valueOf(SPUtils.get(
				GalreLorWinningAccounts.this, "prize_money", "0")));

		if (OperatingPrice == 0) {
			etOperatingPrice.requestFocus();
			T.show(GalreLorWinningAccounts.this, "请输入操作金额", 100,
					R.layout.galrelor_custom_toast_one);
			return false;
		}
		if (OperatingPrice > prizeMoney) {
			T.show(GalreLorWinningAccounts.this, "可操作最大金额为：" + prizeMoney + "元", 100,
					R.layout.galrelor_custom_toast_one);
			return false;
		}

		return true;
	}

	/**
	 * 提交操作数据
	 */
	private void requestOperating() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", String.valueOf(SPUtils.get(
				GalreLorWinningAccounts.this, "mobile", "")));
		params.put("password", String.valueOf(SPUtils.get(
				GalreLorWinningAccounts.this, "password", "")));
		// Same endpoint and parameters as the vote account screen, except account type "5".
		params.put("account_type", "5");
		params.put("type", operatingType);
		params.put("price", etOperatingPrice.getText().toString().trim());

		// 日志中不输出密码
		HashMap<String, String> logParams = new HashMap<String, String>(params);
		// The password is removed only from the logged copy; the request map keeps it.
		logParams.remove("password");
		Log.i("post", "post-requestOperating" + logParams.toString());

		aq.progress(
				GalrelorCustomProgressDialog
						.createLoadingDialog(this, "正在提交中…"))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_ACCOUNT_EDIT, params, JSONObject.class,

						new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {

								super.callback(url, json, status);

								// A null body shows no message and leaves the screen open.
								// Otherwise only HTTP 200 with "status" "1" finishes the activity;
								// other replies show the server's "info" text.
								if (json != null) {
									try {
										if (status.getCode() == 200) {

											if (json.optString("status").equals(
													"1")) {
												T.show(GalreLorWinningAccounts.this,
														json.optString("info"),
														100,
														R.layout.galrelor_custom_toast_one);

												GalreLorWinningAccounts.this.finish();
											} else {
												T.show(GalreLorWinningAccounts.this,
														json.optString("info"), 100,
														R.layout.galrelor_custom_toast_one);
											}

										} else {
											T.show(GalreLorWinningAccounts.this,
													json.optString("info"), 100,
													R.layout.galrelor_custom_toast_one);
										}

									} catch (Exception e) {
										e.printStackTrace();
										L.e("Exception",
												"Exception-requestOperating"
														+ e.toString());
									} finally {
										// Runs after both success and an exception, but only when
										// json is non-null.
										L.i("json",
												"json-requestOperating"
														+ json.toString());
									}
								}
							};
						});
	}

}
