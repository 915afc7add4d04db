/*
 * Collects a new password twice for the mobile number passed in through the intent, then registers
 * it with the server. initUI loads the layout, reads the "mobile" extra and sets up the title.
 * submitPassword runs three input checks and a network check before requestSetPassword posts the
 * number and password. On a success status, the reply's profile fields and the credentials are
 * written to SPUtils, where later screens read them, and GalreLorSelectID opens. Otherwise the
 * registration screen opens again.
 */
package com.galrelor.android.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
 * @ClassName: GalreLorFillPassword
 * @Description: 填写密码
 */
public class GalreLorFillPassword extends GalreLorBaseActivity {

	/** 设置密码 */
	private EditText etFillPassword;

	/** 确认密码 */
	private EditText etFillConfirmPassword;

	/** 手机号 */
	private String mobile;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_fill_password);
		// The extra is kept in a field because requestSetPassword both sends it and stores it once
		// registration succeeds.
		mobile = getIntent().getStringExtra("mobile");

		initTitle();
		initView();

	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始化标题 下一步和返回按钮可见或不可见功能以及初始化标题显示内容
	 */
	private void initTitle() {
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_set_new_password);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), R.color.gray);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), R.color.gray);
	}

	private void initView() {
		etFillPassword = (EditText) findViewById(R.id.et_fill_password);
		etFillConfirmPassword = (EditText) findViewById(R.id.et_fill_confirm_password);
	}

	/**
	 * 判断密码是否为空
	 * 
	 * @return
	 */
	public boolean isPassword() {
		boolean valid = true;
		// Input is trimmed first, so a field holding only spaces counts as empty. Focus moves to
		// the field so the user can type straight away.
		if(TextUtils.isEmpty(etFillPassword.getText().toString().trim())){
			etFillPassword.requestFocus();
			T.showShort(this, "请输入密码");
			valid = false;
		}
		return valid;
	}

	/**
	 * 是否为空密码
	 * 
	 * @return
	 */
	public boolean isConfirmPassword() {
		boolean valid = true;
		if(TextUtils.isEmpty(etFillConfirmPassword.getText().toString().trim())){
			etFillConfirmPassword.requestFocus();
			T.showShort(this, "请输入确认密码");
			valid = false;
		}
		return valid;
	}

	/**
	 * 是否是同样的密码
	 * 
	 * @return true是同样的 false不是同样的
	 */
	public boolean isSamePassword() {
		boolean valid = true;
		// Both sides are trimmed before comparing, so "abc " and "abc" match. Case still matters,
		// so "Abc" and "abc" do not match.
		if(!etFillPassword.getText().toString().trim().equals(etFillConfirmPassword.getText().toString().trim())){
			T.showShort(this, "两次密码输入不相同");
			valid = false;
		}
		return valid;
	}

	/** 提交密码 */
	public void submitPassword(View v) {
		// The && chain stops at the first failed check, so only one prompt shows at a time. An
		// empty password is reported before an empty confirmation, and a mismatch is reported only
		// once both fields are filled.
		if (isPassword() && isConfirmPassword() && isSamePassword()) {
			if (NetUtils.checkNetworkInfo(this)) {
				requestSetPassword();
			} else {
				T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			}
		}
	}

	/**
	 * 请求提交密码的方法
	 *
	 */
	public void requestSetPassword() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// The confirmation field is sent here; submitPassword has already checked that it equals
		// the first field after trimming.
		params.put("password", etFillConfirmPassword.getText().toString().trim());

		L.d("post", "post-submitRequest mobile=" + mobile);
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…"))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_REGISTER, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								super.callback(url, json, status);
								try {
									// If json is null or lacks "status" or "info", the call throws
									// and the catch branch runs instead.
									if (json.getString("status").equals("1")) {
										T.show(GalreLorFillPassword.this, "注册成功", 100, R.layout.galrelor_custom_toast_one);
										JSONObject rejson=json.getJSONObject("info");
										// Other screens read these keys back. For example, the
										// person-info screen uses "avatar", "user_name" and "sign"
										// for its fields and sends "mobile" and "password" with
										// its sex request.
										SPUtils.put(GalreLorFillPassword.this, "mobile", mobile);
										SPUtils.put(GalreLorFillPassword.this, "password", etFillConfirmPassword.getText().toString().trim());
										SPUtils.put(GalreLorFillPassword.this, "sign", rejson.getString("sign"));					
										SPUtils.put(GalreLorFillPassword.this, "avatar", rejson.getString("avatar"));
										SPUtils.put(GalreLorFillPassword.this, "user_name", rejson.getString("user_name"));
										SPUtils.put(GalreLorFillPassword.this, "sex", rejson.getString("sex"));									
										startActivity(GalreLorSelectID.class);
									} else {
										T.show(GalreLorFillPassword.this, "注册失败", 100, R.layout.galrelor_custom_toast_one);
										// Unlike the catch branch, this path opens the
										// registration screen without finishing this one.
										startActivity(GalreLorRegistration.class);
									}
								} catch (Exception e) {
									e.printStackTrace();
									L.e("Exception", "Exception-submitRequest" + e.toString());
									
									startActivity(GalreLorRegistration.class);
									finish();
								} finally {
									// Runs on every outcome, logging the raw reply, or "null" when
									// none arrived.
									L.i("json", "json-submitRequest" + String.valueOf(json));
								}
							}
						});
	}
}
