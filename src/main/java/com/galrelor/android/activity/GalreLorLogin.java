/*
 * Shows the phone-and-password sign-in screen and checks both fields and the network before
 * posting the credentials, with the stored coordinates, to the login endpoint. A reply whose
 * status is "1" has its info object written field by field into preferences through SPUtils, and a
 * theme colour is picked from the saved sex value. The main screen then opens and this one
 * finishes. Any other status shows the server's info text, and an exception while reading the
 * reply shows a generic server-error toast. The forgot-password link opens the code screen only
 * once the phone field holds a number that DemoApplication.isMobileNO accepts.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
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
import com.easemob.chatuidemo.DemoApplication;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 不美用户登录界面
 */
public class GalreLorLogin extends GalreLorBaseActivity {

	
	
	private TextView tvGalreLorNext;
	private TextView tvGalreLorTile;
	private EditText etLoginPhone;
	private EditText etLoginPassword;
	
	private TextView tvForgetPassword;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_login);
		initView();
	}

	@Override
	public void regUIEvent() {
	}
	
	/**
	 * Runs after initUI sets the layout. The title view is looked up twice, once to set its text
	 * and once to turn it grey.
	 */
	private void initView() {
		tvGalreLorNext = (TextView) findView(R.id.tv_galrelor_next);
		hideView(tvGalreLorNext);
		enableView(tvGalreLorNext);
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_registration_to);
		
		tvGalreLorTile = (TextView) findView(R.id.tv_galrelor_tile);
		tvGalreLorTile.setTextColor(getResources().getColor(R.color.gray));
		
		View view = findView(R.id.view_galrelor_underline);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		
		etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
		etLoginPassword = (EditText) findViewById(R.id.et_login_password);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		// setFlags replaces every paint flag on this text with the underline flag alone, rather
		// than adding to the existing flags.
		tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvForgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkEditContentIsNull(etLoginPhone)) {
					showToatWithShort("请输入您忘记密码的手机号！");
				} else if (!DemoApplication.isMobileNO(getEditTextString(etLoginPhone))) {
					showToatWithShort("您输入的手机号不合法！");
				} else {
					// The phone number typed in is passed as the "phone" extra, and 69911 is the
					// request code for the result.
					startActivityForResult(
							new Intent(GalreLorLogin.this,
									GalreLorGetPasswordCode.class).putExtra(
									"phone", getEditTextString(etLoginPhone)),
							69911);
				}
			}
		});
	}
	
	
	/**
	 * Returns false and moves focus to the phone field when it is empty or holds only whitespace,
	 * so the cursor lands where input is needed.
	 */
	public boolean isPhone() {
		boolean isCommit = true;
		if (TextUtils.isEmpty(etLoginPhone.getText().toString().trim())) {
			etLoginPhone.requestFocus();
			T.showShort(GalreLorLogin.this, "请输入手机号");
			isCommit = false;
		}
		return isCommit;
	}
	
	public boolean isPassword() {
		boolean isCommit = true;
		if (TextUtils.isEmpty(etLoginPassword.getText().toString().trim())) {
			etLoginPassword.requestFocus();
			T.showShort(GalreLorLogin.this, "请输入密码");
			isCommit = false;
		}
		return isCommit;
	}
	
	/**
	 * Takes a View so it can act as a click handler. Because the two checks are joined by &&, the
	 * phone check runs first and a failure there skips the password check, so only one prompt
	 * appears.
	 */
	public void login(View view) {
		if (!NetUtils.checkNetworkInfo(GalreLorLogin.this)) {
			T.show(GalreLorLogin.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		}else {
			if (isPhone() && isPassword()) {
				if (NetUtils.checkNetworkInfo(GalreLorLogin.this)) {
					requestLogin();
				} else {
					T.show(GalreLorLogin.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
				}	
			}	
		}
	}
	
	/**
	 * Both fields are trimmed before sending. When no lat or lng has been saved yet, the fixed
	 * defaults are sent, and a successful login overwrites them with the server's values.
	 */
	private void requestLogin() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", etLoginPhone.getText().toString().trim());
		map.put("password", etLoginPassword.getText().toString().trim());
		map.put("lat", SPUtils.get(this, "lat", "22.539947"));
		map.put("lng", SPUtils.get(this, "lng", "114.019485"));
		// Only the key names are logged here, not the values.
		L.d("request", map.keySet().toString());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在登陆中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_LOGIN, map, JSONObject.class,
				new AjaxCallback<JSONObject>() {
			
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							// If json is null, optString throws and the catch shows the
							// server-error toast. Any status other than "1", including a missing
							// one, takes the else branch.
							if (  json.optString("status").equals("1") ) {
								T.show(GalreLorLogin.this, "登录成功", 100, R.layout.galrelor_custom_toast_one);
								initSaveInfo( json.optJSONObject("info") );
							} else {
								// getString throws when info is absent, which also ends in the
								// catch.
								T.show(GalreLorLogin.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
							}
						} catch (Exception e) {
							e.printStackTrace();
							L.e("Exception",e.toString());
							T.show(GalreLorLogin.this, "服务器异常,请稍后再试", 100, R.layout.galrelor_custom_toast_one);
						} finally{
							L.i("json", String.valueOf(json));
						}

					}
				});
	}
	
	/**
	 * Each field is stored as a string, and optString gives "" for an absent key. The finally
	 * block opens GalreLorMain and finishes this screen even if a put throws, so navigation does
	 * not depend on every field being saved.
	 */
	private void initSaveInfo( JSONObject json ) {
		try {
			SPUtils.put(this, "is_login", "1");
			SPUtils.put(this, "fatu", json.optString("fatu"));
			SPUtils.put(this, "user_id", json.optString("user_id"));
			SPUtils.put(this, "lat", json.optString("lat"));
			SPUtils.put(this, "lng", json.optString("lng"));
			SPUtils.put(this, "rank", json.optString("rank"));
			SPUtils.put(this, "star", json.optString("star"));
			SPUtils.put(this, "mobile", json.optString("mobile"));
			// The password comes from the input field, not from the reply.
			SPUtils.put(this, "password", etLoginPassword.getText().toString().trim());
			SPUtils.put(this, "xid", json.optString("xid"));
			SPUtils.put(this, "sign", json.optString("sign"));
			SPUtils.put(this, "avatar", json.optString("avatar"));
			SPUtils.put(this, "user_name", json.optString("user_name"));
			SPUtils.put(this, "sex", json.optString("sex"));
			DemoApplication.getInstance().savePreferences(
					"huisuo_juli",
					json.optString("banjing"));
			// Reads back the sex value just saved. If that value is empty, Integer.valueOf throws
			// NumberFormatException, which skips theme_color and every later put but still reaches
			// finally.
			switch (Integer.valueOf(String.valueOf(SPUtils.get(this, "sex", "1")))) {
			case 1:
				SPUtils.put(this, "theme_color", "2131296271");
				break;
			
			case 2:
				SPUtils.put(this, "theme_color", "2131296272");
				break;
			
			// Any value other than 2 gets the same colour as 1.
			default:
				SPUtils.put(this, "theme_color", "2131296271");
			}
			SPUtils.put(this, "hot_money", json.optString("user_money"));
			SPUtils.put(this, "poll_money", json.optString("poll_money"));
			SPUtils.put(this, "egg_money", json.optString("egg_money"));
			SPUtils.put(this, "vote_money", json.optString("vote_money"));
			SPUtils.put(this, "prize_money", json.optString("prize_money"));
			SPUtils.put(this, "last_time", json.optString("last_time"));
			SPUtils.put(this, "reg_time", json.optString("reg_time"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.i("json", json.toString());
			startActivity(GalreLorMain.class);
			finish();
		}
	}
	
}
