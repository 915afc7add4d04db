/*
 * Handles verification before a new password is set for a phone number passed in from the previous
 * screen. Getcode disables the send button, starts a 60-second TimeCount and posts the number to
 * the forgot-password code endpoint; a success reply's "info" is kept in the code field. next then
 * requires a non-empty input equal to that code before opening GalreLorSetNewPassword with the
 * phone. The title colours and back icon follow the "sex" value stored in SPUtils.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * @ClassName: GalreLorGetPasswordCode
 * @Description: 注册或者设置新密码界面(获取验证码)
 */
public class GalreLorGetPasswordCode extends GalreLorBaseActivity {

	private TextView tvGalreLorBack;

	/** 电话号码 */
	private EditText etRegistrPhone;

	/** 获取到服务器返回的验证码 */
	private String code = "";

	/** 输入的验证码 */
	private EditText etRegistrCode;

	/** 发送验证码按钮 */
	private Button btnSendCode;

	/** 手机号 */
	private String phone;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		
		setContentView(R.layout.galrelor_registration_or_set_password);
		// The number cannot be edited here: initView shows it in a disabled field, and both the
		// code request and next read it back from that field.
		phone = getIntent().getStringExtra("phone");
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	// 验证码获取时间
	private TimeCount time = new TimeCount(60000, 1000);

	/**
	 * 初始化标题 下一步和返回按钮可见或不可见功能以及初始化标题显示内容
	 */
	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_set_new_password);
		
		
		// A stored "1" or no stored value gives the man colour, and "2" gives the woman colour.
		// Any other value falls back to the man colour.
		if ("1".equals(SPUtils.get(this, "sex", "1"))) {
			settitle(R.color.galrelor_app_text_man_color);
		} else if ("2".equals(SPUtils.get(this, "sex", null))) {
			settitle(R.color.galrelor_app_text_woman_color);
		} else {
			settitle(R.color.galrelor_app_text_man_color);
		}

		// Here only "1" or a missing value selects the man arrow; every other value, "2" included,
		// selects the woman arrow.
		Drawable drawableBack = getResources().getDrawable(
			(SPUtils.get(this, "sex", "1").equals("1")) ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables needs bounds to draw anything, so they are set to the drawable's
		// own minimum size first.
		drawableBack.setBounds(0, 0,
				drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void settitle(int color) {
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), color);
	}

	private void initView() {
		etRegistrPhone = (EditText) findViewById(R.id.et_registr_phone);
		etRegistrPhone.setText(phone);
		etRegistrPhone.setEnabled(false);
		etRegistrCode = (EditText) findViewById(R.id.et_registr_code);
		btnSendCode = (Button) findViewById(R.id.btn_send_code);
		hideView(findView(R.id.linear_registration_agreement));
	}

	/*
	 * 获取字符串资源，找不到时返回空字符串
	 * 
	 * @param id
	 * 
	 * @return
	 * 
	 * @see com.galrelor.android.activity.GalreLorBaseActivity#getResStr(int)
	 */
	@Override
	public String getResStr(int id) {
		// TimeCount.onTick uses this for its format string; a missing resource yields "" instead
		// of an exception.
		String str = null;
		try {
			str = getResources().getString(id);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

	/** 获取验证码的按钮的点击事件 */
	public void Getcode(View v) {

		// The network is checked before the button is disabled, so an offline tap leaves the
		// button usable. The check below runs again after the timer starts.
		if (!NetUtils.checkNetworkInfo(this)) {
			T.showLong(this, "网络连接失败");
			return;
		}
		if (isPhone()) {
			btnSendCode.setEnabled(false);
			btnSendCode.setClickable(false);
			// The countdown starts before the request returns and runs its full minute whether or
			// not the request succeeds.
			time.start();
			if (NetUtils.checkNetworkInfo(this)) {
				requestCodeReg();
			} else {
				T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			}
		}

	}

	/** 获取验证码请求 */
	public void requestCodeReg() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", etRegistrPhone.getText().toString().trim());
		L.d("post", "post-requestCodeReg=" + params.toString());
		aq.progress(
				GalrelorCustomProgressDialog.createLoadingDialog(this,
						getResources().getString(R.string.str_get_code)))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_CODE_FORGETPASSWORD,
						params, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								super.callback(url, json, status);
								try {
									if (json.getString("status").equals("1")) {
										// optString returns "" when "info" is absent, and in that
										// case no non-empty input can match the stored code.
										GalreLorGetPasswordCode.this.code = json.optString("info");
									} else {
										T.show(GalreLorGetPasswordCode.this,
												json.optString("info"),
												R.layout.galrelor_custom_toast_one);
									}
								} catch (Exception e) {
									e.printStackTrace();
									L.e("Exception", "Exception-requestCodeReg="
											+ e.toString());

								} finally {
									L.i("json",
											"json-requestCodeReg="
													+ String.valueOf(json));

								}

							}
						});
	}

	/**
	 * 判断手机号码是否为空
	 * 
	 * @return true不为空 false为空
	 */
	public boolean isPhone() {
		boolean valur = true;
		if(TextUtils.isEmpty(etRegistrPhone.getText().toString().trim())){
			etRegistrPhone.requestFocus();
			T.showShort(this, "请输入手机号");
			valur = false;
		}
		return valur;
	}

	/**
	 * 判断验证码输入框是否为空
	 * 
	 * @return true不为空 false为空
	 */
	public boolean isCode() {
		boolean valur = true;			
		if(TextUtils.isEmpty(etRegistrCode.getText().toString().trim())){
			etRegistrCode.requestFocus();
			T.showShort(this, "请输入验证码");
			valur = false;
		}
		return valur;
	}

	/**
	 * 判断获取到的验证码和输入的验证码是否相同
	 * 
	 * @return true相同 false不相同
	 */
	public boolean isYseCode() {
		boolean valur = true;
		// The trimmed input must equal the stored code exactly: a stored "1234" matches " 1234"
		// but not "12345". Until a success reply arrives, code is still "", so any input that
		// passed isCode fails here.
		if (!etRegistrCode.getText().toString().trim().equals(code)) {
			etRegistrCode.requestFocus();
			T.showShort(this, "请输入正确的验证码");
			valur = false;
		}
		return valur;
	}

	/** 下一步的按钮的点击事件 */
	public void next(View v) {
		if (isPhone() && isCode() && isYseCode()) {		
			Intent intent=new Intent(this, GalreLorSetNewPassword.class);
			intent.putExtra("phone", etRegistrPhone.getText().toString().trim());
			startActivity(intent);
		}
	}



	/** 验证码计时 */
	class TimeCount extends CountDownTimer {

		/**
		 * 验证码计时的构造方法
		 * 
		 * @param millisInFuture
		 *            剩余时间
		 * @param countDownInterval
		 *            间隔时间
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			// Built with 60000 ms and 1000 ms in a field initializer, so it exists from
			// construction. It is started only from Getcode, after initView has set btnSendCode.
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 计时完成处理方法
		 * 
		 * @see android.os.CountDownTimer#onFinish()
		 */
		@Override
		public void onFinish() {
			// Restores the label and re-enables the button after the full 60 seconds, so another
			// code can be requested.
			btnSendCode.setText(R.string.str_get_code);// 重新获取
			btnSendCode.setEnabled(true);
			btnSendCode.setClickable(true);
			btnSendCode.setPressed(false);

		}

		/**
		 * 距计时结束的时间 ms
		 * 
		 * @param millisUntilFinished
		 * @see android.os.CountDownTimer#onTick(long)
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left using integer division: 59400 ms gives 59. The button looks
			// pressed until onFinish clears it.
			btnSendCode.setText(String.format(getResStr(R.string.str_timer),
					millisUntilFinished / 1000));
			btnSendCode.setPressed(true);

		}

	}
}
