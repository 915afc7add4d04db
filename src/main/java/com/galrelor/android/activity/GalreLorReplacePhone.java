/*
 * Screen for changing the account's mobile number. It colours its title bar from the stored "sex"
 * preference and shows a prompt built around the stored mobile. On submit it posts the stored
 * mobile and password, together with the new number, to the edit-mobile endpoint. Input passes
 * through submitPhone, which checks the field with isReplacePhone before requestPhone sends
 * anything. The server's status field decides whether the user is sent to GalreLorLogin or only
 * shown the server's info message.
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
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

public class GalreLorReplacePhone extends GalreLorBaseActivity {
	/**
	 * Set once in initUI before initTitle runs, because initTitle reads it to choose the title and
	 * underline colours.
	 */
	private boolean sexBoolean = false;//true表示男，false表示女
	private EditText etReplacePhone;// 输入要替换的手机
	private TextView tvGalreLorBack;//顶部栏,返回
	private TextView tvPrompt;//提示

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_replace_phone);
		// A stored value of "1" gives true, and so does a missing value, because the default is
		// "1". Any other string gives false and selects the woman colour resources.
		sexBoolean = (SPUtils.get(this, "sex", "1").equals("1")) ? true : false;
		initTitle();
		initView();
	}

	@Override
	public void regUIEvent() {

	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_replace_phone_number);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground((View) findView(R.id.view_galrelor_underline),
				sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

		// The back icon reads the preference again with the same "1" default instead of using
		// sexBoolean, so it matches the colours chosen above.
		Drawable drawableBack = getResources().getDrawable(
				SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		// 这一步必须要做,否则不会显示.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void initView() {
		etReplacePhone = (EditText) findView(R.id.et_replace_phone);
		tvPrompt=(TextView)findViewById(R.id.tv_prompt);
		// The prompt is the head string, then the stored mobile, then the tail string. When no
		// mobile is stored, the literal "0" appears in the middle.
		tvPrompt.setText(new StringBuilder().append(getResources().getString(R.string.str_replace_prompt_head))
				.append(SPUtils.get(this, "mobile", "0"))
				.append(getResources().getString(R.string.str_replace_prompt_tail)).toString());
	}
	
	/**
	 * 是否完成输入
	 * 
	 * @return
	 */
	public boolean isReplacePhone() {
		// Only emptiness after trimming is checked. A field of spaces fails, gets focus back and
		// shows a toast, while any non-blank text passes, numeric or not.
		if (TextUtils.isEmpty(etReplacePhone.getText().toString().trim())) {
			etReplacePhone.requestFocus();
			T.showShort(this, "请输入手机号");
			return false;
		}
		return true;
	}

	/**
	 * 提交手机号
	 * 
	 * @param view
	 */
	public void submitPhone(View view) {
		// Nothing is sent unless validation passes. The View argument is not used; it only fits
		// the android:onClick callback form.
		if (isReplacePhone()) {
				requestPhone();
		}
	}

	/**
	 * 请求新手机号
	 */
	private void requestPhone() {
		// Missing stored credentials fall back to "0". The new number is the trimmed field text,
		// so " 139 " is sent as "139".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", String.valueOf(SPUtils.get(this, "mobile", "0")));
		params.put("password", String.valueOf(SPUtils.get(this, "password", "0")));
		params.put("new_mobile", etReplacePhone.getText().toString().trim());
		// Only the parameter names are logged, not their values.
		L.d("post", "post-requestPhone=" + params.keySet());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_EDIT_MOBILE, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						try {
							// If json is null or lacks "status" or "info", this call throws, and
							// the catch only logs it. In that case the user sees no message.
							if (json.getString("status").equals("1")) {
								T.show(GalreLorReplacePhone.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
								// 反回登入页面
								startActivity(GalreLorLogin.class);
							} else {
								T.show(GalreLorReplacePhone.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
							}
						} catch (Exception e) {
							L.e("Exception", "Exception-requestPhone=" + e.toString());
						} finally {
							L.i("json", "json-requestPhone=" + json);
						}
					}
				});
	}

}
