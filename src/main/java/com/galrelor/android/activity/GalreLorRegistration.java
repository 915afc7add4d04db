/*
 * Runs the first step of registration: the user enters a phone number, asks the server for a
 * verification code, and then moves on to setting a password. Getcode checks the network and the
 * phone field, locks the send button, starts the 60-second TimeCount, and calls requestCodeReg. A
 * successful reply stores its "info" value in code. next runs four checks in a fixed order, each
 * showing its own toast on failure: phone present, code present, code equal to the stored one, and
 * agreement checked. When all pass, it opens GalreLorFillPassword with the trimmed phone number as
 * the "mobile" extra and finishes this screen. TimeCount shows the seconds left on the button and
 * restores it when the countdown ends.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.T;

import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 注册
 *
 */
public class GalreLorRegistration extends GalreLorBaseActivity {
	/**
	 * 60000 ms in total with a tick every 1000 ms, so the send button stays locked for about a
	 * minute; onTick and onFinish update btnSendCode.
	 */
	private TimeCount time = new TimeCount(60000, 1000);

	// 标题头
	private TextView tvGalreLorNext;

	private TextView tvGalreLorTile;

	// 手机号码 验证码
	private EditText etRegistrPhone;
	private EditText etRegistrCode;

	// 获取验证码按钮
	private Button btnSendCode;

	// 协议
	private CheckBox cbRegistration;

	/**
	 * Holds the "info" value of the last successful code response. Until one arrives it is empty,
	 * so any non-empty code the user types fails isYseCode.
	 */
	private String code = "";

	/**
	 * Starts true, so the agreement counts as accepted until the user unchecks the box. The
	 * listener set in initView keeps it in step with the check box.
	 */
	private boolean checkBoxBoolean = true;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_registration_or_set_password);
		initTitle();
		initView();
	}

	/**
	 * Takes a View so it can serve as a click handler; it only opens the GalreLorSoftwareLicensing
	 * screen.
	 */
	public void fuwuxiey(View v) {
		startActivity(GalreLorSoftwareLicensing.class);
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始title 头
	 */
	private void initTitle() {
		tvGalreLorNext = (TextView) findView(R.id.tv_galrelor_next);
		// The title bar's next text is hidden on this screen, because the step advances through
		// next(View) instead.
		hideView(tvGalreLorNext);
		enableView(tvGalreLorNext);

		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_registration);

		// The title view is looked up again after setGalreLorTitle so its text can be set to gray,
		// the same colour given to the underline below.
		tvGalreLorTile = (TextView) findView(R.id.tv_galrelor_tile);
		tvGalreLorTile.setTextColor(getResources().getColor(R.color.gray));

		View view = findView(R.id.view_galrelor_underline);
		view.setBackgroundColor(getResources().getColor(R.color.gray));

	}

	private void initView() {
		etRegistrPhone = (EditText) findViewById(R.id.et_registr_phone);
		etRegistrCode = (EditText) findViewById(R.id.et_registr_code);
		btnSendCode = (Button) findViewById(R.id.btn_send_code);
		cbRegistration = (CheckBox) findViewById(R.id.cb_registration);
		cbRegistration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checkBoxBoolean = true;
				} else {
					checkBoxBoolean = false;
				}
			}
		});

	}

	@Override
	public String getResStr(int id) {
		// Falls back to an empty string when the id is missing. In onTick, String.format then gets
		// "" and the button text becomes empty instead of the call throwing.
		String str = "";
		try {
			str = getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * The timer starts before the request is sent, so the 60-second lock applies even when the
	 * request later fails. Nothing happens if the first network check or isPhone fails.
	 */
	public void Getcode(View v) {
		// 检查网络是否可用
		if (NetUtils.checkNetworkInfo(this)) {
			// 验证手机号码
			if (isPhone()) {
				// Both flags are cleared so taps are ignored; TimeCount.onFinish sets them back.
				btnSendCode.setEnabled(false);
				btnSendCode.setClickable(false);
				time.start();
				if (NetUtils.checkNetworkInfo(this)) {
					requestCodeReg();
				} else {
					T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
				}
			}
		}
	}

	/**
	 * 验证是否是电话号码
	 */
	public boolean isPhone() {
		boolean flag = true;
		// Only an empty or all-whitespace number is rejected; any other text passes, with no
		// format check.
		if (TextUtils.isEmpty(etRegistrPhone.getText().toString().trim())) {
			etRegistrPhone.requestFocus();
			T.showShort(this, "请输入手机号");
			flag = false;
		}
		return flag;
	}

	/**
	 * 验证码
	 */
	public boolean isCode() {
		boolean flag = true;
		if (TextUtils.isEmpty(etRegistrCode.getText().toString().trim())) {
			etRegistrCode.requestFocus();
			T.showShort(this, "请输入验证码");
			flag = false;
		}
		return flag;
	}

	/**
	 * 是否是正确的验证码
	 */
	public boolean isYseCode() {
		boolean flag = true;
		// Compares the trimmed input with code exactly and is case-sensitive, e.g. input " 1234 "
		// matches a stored "1234".
		if (!etRegistrCode.getText().toString().trim().equals(code)) {
			etRegistrCode.requestFocus();
			T.showShort(this, "请输入正确的验证码");
			flag = false;
		}
		return flag;
	}

	/**
	 * 服务协议
	 */

	public boolean isCheckBoxBoolean() {
		boolean flag = true;
		if (!checkBoxBoolean) {
			T.showShort(this, "请勾选同意协议");
			flag = false;
		}
		return flag;
	}

	/**
	 * 下一步操作 跳转到设置密码界面
	 */
	public void next(View v) {
		// The && chain short-circuits, so the first failing check shows its toast and the later
		// ones do not run, leaving one message at a time.
		if (isPhone() && isCode() && isYseCode() && isCheckBoxBoolean()) {
			Intent intent = new Intent(this, GalreLorFillPassword.class);
			intent.putExtra("mobile", etRegistrPhone.getText().toString()
					.trim());
			startActivity(intent);
			// finish removes this screen, so going back from the password screen does not return
			// here.
			finish();
		}

	}

	/**
	 * 发送注册验证码
	 */
	public void requestCodeReg() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", etRegistrPhone.getText().toString().trim());
		L.d("post", "post-" + "requestCodeReg" + "=" + params.toString());
		aq.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_CODE_REG, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							// If the request fails and json is null, the exception lands in the
							// catch below and is only logged.
							if (json.getString("status").equals("1")) {
								// The server sends the code itself in "info"; isYseCode compares
								// the user's input against it.
								code = json.optString("info");
							} else {
								T.show(GalreLorRegistration.this,
										json.optString("info"),
										R.layout.galrelor_custom_toast_one);
							}
						} catch (Exception e) {
							e.printStackTrace();
							L.e("Exception", "Exception-" + "requestCodeReg"
									+ "=" + e.toString());
						} finally {
							L.i("json", "json-" + "requestCodeReg" + "="
									+ String.valueOf(json));
						}
					}
				});
	}

	/**
	 * Inner class, so it can reach btnSendCode and getResStr of the enclosing activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			btnSendCode.setText(R.string.str_get_code);
			btnSendCode.setEnabled(true);
			btnSendCode.setClickable(true);
			btnSendCode.setPressed(false);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 59500 ms left gives 59.
			btnSendCode.setText(String.format(getResStr(R.string.str_timer),
					millisUntilFinished / 1000));
			// Keeps the pressed look during the countdown; onFinish clears it with
			// setPressed(false).
			btnSendCode.setPressed(true);
		}
	}

}
