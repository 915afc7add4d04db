/*
 * Shows the cart entry chosen in the cart list, with a fixed price and the saved wallet balance,
 * and submits the purchase. The entry's search_id arrives as an intent extra; it is displayed and
 * later sent as xid. confirmPurchase runs three checks in order: a positive balance, a balance at
 * least equal to the price, and then the network. Only if all three pass does it call
 * requestPurchase, which posts the saved credentials and shows the server's info text.
 */
package com.galrelor.android.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

public class GalreLorCartPay extends GalreLorBaseActivity {

	// 控件
	private TextView tvGalreLorBack; // 左上角的返回的Next
	private TextView tvCartPayId;
	private TextView tvCartPayMoney; // 合计
	private TextView tvHotWallet; // 热币钱包
	/**
	 * Taken from the search_id extra; it is null if that extra was not sent.
	 */
	private String searchID;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_cart_pay);
		
		// Must be read before initValue, which shows it, and before any purchase, which sends it.
		searchID = getIntent().getStringExtra("search_id");

		initTitle();

		initView();

		initValue();
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 说明 ：初始化Tltle，右边的Next按钮隐藏、不可显示
	 */
	private void initTitle() {

		/**
		 * 获取左上角返回的Next
		 */
		tvGalreLorBack = (TextView) this.findView(R.id.tv_galrelor_back);

		/**
		 * 隐藏右边的Next
		 */
		this.hideView(this.findView(R.id.tv_galrelor_next));

		/**
		 * 不可用状态右边的Next
		 */
		this.enableView(this.findView(R.id.tv_galrelor_next));

		/**
		 * 动态标题
		 */
		this.setGalreLorTitle((TextView) this.findView(R.id.tv_galrelor_tile), R.string.str_cart_pay);

		/**
		 * 动态设置草出的字体颜色
		 */
		this.setGalreLorTitleColor((TextView) this.findView(R.id.tv_galrelor_tile),
				Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));

		/**
		 * 动态设置标题下面的黑线的背景色
		 */
		this.setGalreLorUnderlineBackground(this.findView(R.id.view_galrelor_underline),
				Integer.valueOf(String.valueOf(SPUtils.get(this, "theme_color", R.color.galrelor_app_text_woman_color))));

		/**
		 * 左上角返回Next背景图片处理
		 */
		Drawable drawableBack = getResources()
				.getDrawable(SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);

	}

	private void initView() {

		tvCartPayId = (TextView) findViewById(R.id.tv_cart_pay_id);
		tvCartPayMoney = (TextView) findViewById(R.id.tv_cart_pay_money);
		tvHotWallet = (TextView) findViewById(R.id.tv_hot_wallet);

	}

	private void initValue() {
		
		tvCartPayId.setText(searchID);
		// The checks below read the price and balance back from these labels, so both must hold
		// numeric text. A non-numeric saved hot_money would make parseDouble throw.
		tvCartPayMoney.setText("5.0");
		tvHotWallet.setText(String.valueOf(SPUtils.get(this, "hot_money", "0.0")));
	}

	/**
	 * CHECK 热币钱包
	 */
	public boolean isHotWallet() {

		boolean flag = false;
		// For example, a balance of 0.0 fails here with one toast, and isAvailable is never
		// reached.
		if (Double.parseDouble(tvHotWallet.getText().toString().trim()) > 0) {
			flag = true;
		} else {
			T.showShort(this, "余额不足");
		}
		return flag;

	}

	/**
	 * CHECK是否余额充足
	 */
	public boolean isAvailable() {

		boolean flag = false;
		// For example, a balance of 3.0 against a price of 5.0 gives false, while 5.0 against 5.0
		// passes because equality counts.
		if (Double.parseDouble(tvHotWallet.getText().toString().trim()) >= Double.parseDouble(tvCartPayMoney.getText().toString().trim())) {
			flag = true;
		} else {
			flag = false;
			T.showShort(this, "余额不足");
		}
		return flag;

	}

	/**
	 * 确认购买
	 */
	public void confirmPurchase(View v) {

		// 首先判断热币钱包是否为空
		if (isHotWallet()) {
			if (isAvailable()) {
				// 余额充足
				if (NetUtils.checkNetworkInfo(this)) {
					// 网络正常
					requestPurchase();
				} else {
					T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
				}
			}
		}

	}

	/**
	 * 提交购买请求
	 */
	private void requestPurchase() {
		/* 参数键值对 **/
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", String.valueOf(SPUtils.get(this, "mobile", "")));
		params.put("password", String.valueOf(SPUtils.get(this, "password", "")));
		// xid carries the search_id received from the cart list.
		params.put("xid", searchID);

		L.e("Exception", "Exception-requestPurchase=" + params.toString());

		/**
		 * 正在提交中…，带变圈提示信息
		 */
		Dialog pd = GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…");

		/**
		 * params, 向服务传送该参数、以post方法访问
		 */
		aq.progress(pd).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_SET_ID, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressWarnings("deprecation")
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					/**
					 * status==“1”： 提交成功
					 */
					if (json.getString("status").equals("1")) {

						// Success and failure both show the server's info text, and nothing on
						// this screen changes either way.
						T.show(GalreLorCartPay.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);

						/**
						 * 其他： 提交失败
						 */
					} else {
						T.show(GalreLorCartPay.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
					}
				} catch (Exception e) {
					// Reached when no JSON came back or when status or info is missing. The
					// finally block still logs the raw response.
					e.printStackTrace();
					L.e("Exception", "Exception-requestPurchase=" + e.toString());
					return;
				} finally {
					L.i("json", "json-requestPurchase=" + json);
				}
			}

		});

	}


}
