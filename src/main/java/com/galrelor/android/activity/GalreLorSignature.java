/*
 * Edits the user's personal signature. The field is prefilled from the stored sign value, must not
 * be blank when saved, and is sent to the server together with the stored mobile and password. The
 * title colors and the back arrow follow the stored sex value, which initUI reads before building
 * the title. When the server reports success, the new text is written back to SPUtils and returned
 * to the caller in the "sign" extra; on failure the screen stays open.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.InterfaceStrUtils;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个性签名：保存成功后 setResult(69909, "sign")
 */
public class GalreLorSignature extends GalreLorBaseActivity {

	// 标题头
	private TextView tvGalreLorBack;

	// 签名
	private EditText etSignature;

	// 性别
	private boolean sexBoolean = false;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_signature);

		// SPUtils.get returns the raw stored object, so only a stored String "1" or no stored
		// value counts as true. A value saved as another type, such as the Integer 1, compares
		// unequal and selects the woman colors.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1");

		initTitle();

		initView();
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始title 头
	 */
	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);

		// The next button becomes the save action, and galreLorNext handles its tap.
		setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.save);

		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_signature);

		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_next),
				sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

		// One flag chooses all four theme elements, so the next button, title, underline and back
		// arrow always match.
		Drawable drawableBack = getResources().getDrawable(
				sexBoolean ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the drawable's
		// minimum size is applied first.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void initView() {
		etSignature = (EditText) findViewById(R.id.et_signature);
		// A missing sign yields the empty default, so the field simply starts blank.
		etSignature.setText(String.valueOf(SPUtils.get(this, "sign", "")));
		// Places the cursor after the prefilled text so typing continues at the end of the text.
		etSignature.setSelection(etSignature.getText().length());
	}

	/**
	 * 验证签名
	 */
	public boolean isSignature() {
		boolean flag = true;
		// Trimming means input made only of spaces counts as empty and is refused.
		if (TextUtils.isEmpty(etSignature.getText().toString().trim())) {
			etSignature.requestFocus();
			T.show(this, InterfaceStrUtils.IS_INPUT_SIGNATURE, 100, R.layout.galrelor_custom_toast_one);
			flag = false;
		}
		return flag;
	}

	/**
	 * 保存
	 */
	@Override
	public void galreLorNext(View v) {
		// Validation runs before the network check, so an empty signature is reported even when
		// offline.
		if (isSignature()) {
			if (NetUtils.checkNetworkInfo(this))
				requestSignature();
			else
				T.show(this, InterfaceStrUtils.IS_NETWORKP_FAIL, 100, R.layout.galrelor_custom_toast_one);
		}
	}

	/**
	 * 修改签名
	 */
	private void requestSignature() {
		// The trimmed text is captured once, so the value stored and returned on success is the
		// one that was sent, even if the field is edited while the request runs.
		final String sign = etSignature.getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", String.valueOf(SPUtils.get(this, "mobile", "0")));// 注册电话
		params.put("password", String.valueOf(SPUtils.get(this, "password", "0")));// 密码
		params.put("sign", sign);// 签名
		L.d("post", "post-requestSignature=" + params.keySet());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this,
				InterfaceStrUtils.IS_SUBMIT_UPDATE)).ajax(
				InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_EDIT_SIGN, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						L.i("json", "json-requestSignature=" + String.valueOf(json));
						// A null reply means the request itself failed, and the user is asked to
						// try again later.
						if (json == null) {
							T.show(GalreLorSignature.this, InterfaceStrUtils.IS_SERVER_TRY_AGAIN_LATER, 100,
									R.layout.galrelor_custom_toast_one);
							return;
						}
						if (InterfaceStrUtils.REQUEST_STATUS_SUCCESS.equals(json.optString(InterfaceStrUtils.FIELD_STATUS))) {
							// optString uses the server's info text when present and falls back to
							// the local success message when the key is missing.
							T.show(GalreLorSignature.this, json.optString(InterfaceStrUtils.FIELD_INFO,
									InterfaceStrUtils.IS_UPDATE_SUCCESS), 100, R.layout.galrelor_custom_toast_one);
							// Storing the value locally means the next visit prefills the field
							// with the new signature.
							SPUtils.put(GalreLorSignature.this, "sign", sign);
							Intent intent = new Intent();
							intent.putExtra("sign", sign);
							setResult(InterfaceStrUtils.PERSON_INFO_SIGNATURE_CODE, intent);
							finish();
						} else {
							// On failure nothing is stored or returned, and the user can edit the
							// text and save again.
							T.show(GalreLorSignature.this, json.optString(InterfaceStrUtils.FIELD_INFO,
									InterfaceStrUtils.IS_UPDATE_FAIL), 100, R.layout.galrelor_custom_toast_one);
						}
					}
				});
	}
}
