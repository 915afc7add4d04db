/*
 * Sets a new password for the phone number passed in the "phone" extra. initUI reads the stored
 * sex, which picks the colors of the title, the underline and the back icon. submitPassword, a
 * click handler, requires both fields to be non-empty, a network connection and equal texts before
 * requestPassword posts the mobile number and the new password. On status "1" the stored is_login
 * flag becomes "0" and the login screen opens. Otherwise the server's info is toasted and the
 * screen finishes.
 */
package com.galrelor.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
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

public class GalreLorSetNewPassword extends GalreLorBaseActivity {
	private EditText etSetNewPasswordNew;
	private EditText etSetNewPasswordConfirm;
	private TextView tvGalreLorBack;
	/**
	 * True when the stored sex is "1", which selects the man color set; otherwise the woman set.
	 */
	private boolean sexBoolean = false;
	private String phone;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_set_new_password);
		// A missing "sex" value defaults to "1", so the man colors are used.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1");
		// If the intent has no "phone" extra this is null, and that null is put in the request as
		// the mobile value.
		this.phone = getIntent().getStringExtra("phone");
		initTitle();
		initView();
	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));// 隐藏
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_set_new_password);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color
				: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				!sexBoolean ? R.color.galrelor_app_text_woman_color
						: R.color.galrelor_app_text_man_color);
		// Reads the sex again instead of using sexBoolean; the same "1" test gives the same
		// choice.
		Drawable drawableBack = getResources().getDrawable(
				(SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left));
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void initView() {
		etSetNewPasswordNew = (EditText) findViewById(R.id.et_set_new_password_new);
		etSetNewPasswordConfirm = (EditText) findViewById(R.id.et_set_new_password_confirm);
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Returns false and moves focus to the field when its trimmed text is empty, so input made
	 * only of spaces counts as empty.
	 */
	public boolean isPasswordNew() {// 密碼是否输入
		boolean isBoolean = true;
		if (TextUtils.isEmpty(etSetNewPasswordNew.getText().toString().trim())) {
			etSetNewPasswordNew.requestFocus();
			isBoolean = false;
		}
		return isBoolean;
	}

	public boolean isPasswordConfirm() {// 密碼是否输入
		boolean isBoolean = true;
		if (TextUtils.isEmpty(etSetNewPasswordConfirm.getText().toString()
				.trim())) {
			etSetNewPasswordConfirm.requestFocus();
			isBoolean = false;
		}
		return isBoolean;
	}

	public void submitPassword(View v) {// 提交密码
		// The && short-circuits: if the new-password field is empty, only it gets focus and the
		// confirm field is not checked.
		if (isPasswordNew() && isPasswordConfirm()) {
			if (NetUtils.checkNetworkInfo(this)) {
				// The two fields are compared only after the network test, so with no connection a
				// mismatch is not reported.
				if (getEditTextString(etSetNewPasswordNew).equals(getEditTextString(etSetNewPasswordConfirm))) {
					requestPassword();
				}else{
					showToatWithShort("密码不一致请重新输入！");
				}
			} else {
				T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			}
		}
	}

	private void requestPassword() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		// The password sent is the trimmed text of the new-password field.
		params.put("password", etSetNewPasswordNew.getText().toString().trim());
		L.d("post", "post-requestPassword=" + phone);
		aq.progress(GalrelorCustomProgressDialog
				.createLoadingDialog(GalreLorSetNewPassword.this, "正在提交中…"))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_FIND_PASSWORD, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							if (json.getString("status").equals("1")) {
								// is_login is set to "0" before the login screen starts; this
								// screen is not finished on this path, unlike the failure path.
								SPUtils.put(GalreLorSetNewPassword.this, "is_login",
										"0");
								startActivity(GalreLorLogin.class);
							} else {
								T.show(GalreLorSetNewPassword.this,
										json.getString("info"), 100,
										R.layout.galrelor_custom_toast_one);
								// On failure the info is toasted and the screen closes, so the
								// user must come back here to try again.
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							L.e("Exception",
									"Exception-requestPassword=" + e.toString());
						} finally {
							L.i("json",
									"josn-requestPassword=" + json);
						}
					}
				});
	}

}
