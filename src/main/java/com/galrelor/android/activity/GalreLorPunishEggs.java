/*
 * Screen for moving an amount into or out of the egg punishment account. Tapping the type label
 * opens the popup with key 2 and the left background. The choice comes back through returnValue,
 * which sets operatingType and the label. operating checks the network and validates the typed
 * amount against the stored hot_money for transfers in or egg_money for transfers out. It then
 * posts the request with a progress dialog and closes the screen when the server answers status
 * "1".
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

/**
 * 
 * @ClassName : GalreLorPunishEggs
 * @Description : 惩罚交蛋
 */
public class GalreLorPunishEggs extends GalreLorBaseActivity implements
		GalreLorValueListener {

	private TextView tvGalreLorBack; // 返回
	private TextView tvGoTurnOut;// 操作类型
	private EditText etOperatingPrice;// 操作金额
	private GalreLorPoppuWindowClickListener listener;// poppuWindow监听事件
	private GalreLorPersonalWalletPoppuWindow pWalletPopp;
	/**
	 * "1" means transfer in and "2" transfer out; it starts as "1" and only returnValue changes
	 * it.
	 */
	private String operatingType="1";
	private boolean sexBoolean= false;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_punish_eggs);
		sexBoolean= SPUtils.get(this, "sex", "1").equals("1");
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始化头部
	 * */
	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_eggs_ready_to_punish_the_account);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		// The condition is negated and the branches swapped, so the underline gets the same colour
		// as the title.
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				!sexBoolean ? R.color.galrelor_app_text_woman_color
						: R.color.galrelor_app_text_man_color);
		// 根据性别设置不同的返回符号
		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight()); // 设置边界
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		tvGoTurnOut=(TextView) findViewById(R.id.tv_go_turn_out);
		etOperatingPrice=(EditText) findViewById(R.id.et_operating_price);
		
	}

	/**
	 * 显示poppuWindow
	 * @param v
	 */
	public void showPoppuWindow(View v){
		// A new listener and popup are made on every tap; setValueListener runs before the popup
		// is shown, so the first click already has a receiver.
		listener =new GalreLorPoppuWindowClickListener();
		pWalletPopp = new GalreLorPersonalWalletPoppuWindow(GalreLorPunishEggs.this,
				2, 1, listener);
		listener.setValueListener(this);
		pWalletPopp.showPopupwindow(tvGoTurnOut);
		
	}

	@Override
	public void returnValue(int value) {
		Log.i("tttt", "GalreLorPunishEggs回来了valeue="+value);
		// value is the id of the clicked option view, as returned by the click listener.
		switch (value) {
		// 充值或者转入
		case R.id.tv_poppu_go:
			operatingType="1";
			tvGoTurnOut.setText("转入");
			break;
		// 提现或者转出
		case R.id.tv_poppu_turn_out:
			operatingType="2";
			tvGoTurnOut.setText("转出");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 操作交蛋
	 * @param v
	 */
	public void operating(View v){
		// The network is checked first, so no amount toast appears while offline.
		if (NetUtils.checkNetworkInfo(GalreLorPunishEggs.this)) {
			if(isOperatingPrice()){
				requestOperating();
			}
		} else {
			T.show(GalreLorPunishEggs.this, "网络不给力,请稍后再试", 100,R.layout.galrelor_custom_toast_one);
			;
		}
	}
	/**
	 * 进行过热币判定
	 * @return
	 */
	private boolean isOperatingPrice() {
		// The regex matches only an empty string or a lone ".", and both become 0.00; "12.5"
		// parses to 12.5, while other non-numeric text makes Double.valueOf throw
		// NumberFormatException.
		Double OperatingPrice=Double.valueOf(String.valueOf(etOperatingPrice.getText().toString().trim().matches("\\.?")?"0.00":etOperatingPrice.getText().toString().trim()));
		// Both balances are stored as strings, default to "0" and are parsed the same way.
		Double hotMoney=Double.valueOf(String.valueOf(SPUtils.get(GalreLorPunishEggs.this, "hot_money", "0")));
		Double eggMoney=Double.valueOf(String.valueOf(SPUtils.get(GalreLorPunishEggs.this, "egg_money", "0")));
		  // With hot_money 50, type "1" and an input of 60, the second branch rejects it and names
		  // 50 as the maximum; type "2" is checked against egg_money in the same way.
		  if(OperatingPrice==0){
			  etOperatingPrice.requestFocus();
			  T.show(GalreLorPunishEggs.this, "请输入操作金额", 100,R.layout.galrelor_custom_toast_one);;
		      return false;  
		  }else if(OperatingPrice>hotMoney&&operatingType.equals("1")){
			  T.show(GalreLorPunishEggs.this, "操作转入失败,可操作最大金额为：" + hotMoney +"元", 100,R.layout.galrelor_custom_toast_one);;
		      return false;  
		  }else if(OperatingPrice>eggMoney&&operatingType.equals("2")){
			  T.show(GalreLorPunishEggs.this, "操作转出失败,可操作最大金额为：" + eggMoney +"元", 100,R.layout.galrelor_custom_toast_one);;
		      return false;  
		  }else{
			  return true;
		  }
	}
	
	/**
	 * 交蛋，红包请求
	 */
	private void requestOperating() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", String.valueOf(SPUtils.get(GalreLorPunishEggs.this,"mobile", "")));
		params.put("password", String.valueOf(SPUtils.get(GalreLorPunishEggs.this,"password", "")));
		// Every request from this screen uses account type "3".
		params.put("account_type","3");
		params.put("type", operatingType);
		// The price is sent as the trimmed text the user typed, not the parsed number.
		params.put("price", etOperatingPrice.getText().toString().trim());
		// 日志中不输出密码
		HashMap<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("password");
		Log.i("post", "post-requestOperating" + logParams.toString());
		// The loading dialog stays up while the request runs, and the callback below handles the
		// reply.
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(
				GalreLorPunishEggs.this, "正在提交中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_ACCOUNT_EDIT,
				params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);

						try {
							// On HTTP 200 with status "1" the server's info is shown and the
							// screen closes; any other reply shows info and keeps the screen open.
							if (status.getCode() == 200) {

								if (json.optString("status").equals("1")) {
									T.show(GalreLorPunishEggs.this,json.optString("info"), 100,
											R.layout.galrelor_custom_toast_one);
									;
									GalreLorPunishEggs.this.finish();
								} else {
									T.show(GalreLorPunishEggs.this,
											json.optString("info"), 100,
											R.layout.galrelor_custom_toast_one);
								}
							} else {
								// If json is null here, optString throws a NullPointerException;
								// the catch logs it and no toast is shown.
								T.show(GalreLorPunishEggs.this,
										json.optString("info"), 100,
										R.layout.galrelor_custom_toast_one);
								;
							}
						} catch (Exception e) {
							e.printStackTrace();

							L.e("Exception", "Exception-requestOperating"
									+ e.toString());

						} finally {
							
							// Runs on every path, so the raw response is always logged, even when
							// it is null.
							L.i("json", "json-requestOperating" + json);
						}
					}

				});
	}

}
