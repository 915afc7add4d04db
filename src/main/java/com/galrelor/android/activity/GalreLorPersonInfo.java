/*
 * Shows and edits the signed-in user's profile. On creation it posts the stored mobile and
 * password to the user-info endpoint. A status "1" reply fills the views and caches avatar, sign
 * and user_name in preferences. Tapping a row opens an editor for a result or a sex dialog.
 * Results come back through onActivityResult and update the matching view; a new avatar is
 * uploaded with requestAvatar, which then re-runs the profile fetch. A sex chosen in the dialog
 * arrives in returnValue, which shows it and posts it with requestSex.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.SelectPictureActivityUtils;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

public class GalreLorPersonInfo extends GalreLorBaseActivity implements
		GalreLorValueListener {
	private TextView tvGalreLorBack, tvPersonInfoNickName, tvPersonInfoNumberId,
			tvPpersonInfoSex, tvPersonInfoSignature, tvPersonInfoPhoneNumber;
	private Intent intent;
	private boolean sexBoolean = false;
	private SimpleDraweeView personInfoCircle;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_person_info);
		// sexBoolean is true only when the stored sex is "1". initTitle reads it, so it must be
		// set before initTitle runs.
		sexBoolean = (SPUtils.get(this,
				"sex", "1").equals("1")); // 获取性别
		// This one Intent is reused by every branch of onPersonInfoItem. Extras put on it earlier,
		// such as "cop" and "Entrance" from the avatar branch, are still present on later
		// launches.
		intent = new Intent();
		initTitle();
		initView();
		// The fetch runs after initView, because its callback writes into the views that initView
		// looks up.
		reqeustValue();
	}

	private void reqeustValue() {
		// When there is no network, no request is sent; only a loading-style message is shown, and
		// the views keep their layout text.
		if(NetUtils.checkNetworkInfo(this)){
			HashMap<String, String> params = new HashMap<String, String>();
			// Stored credentials fall back to "0" here, while the other requests in this class
			// fall back to "".
			params.put("mobile",
				String.valueOf(SPUtils.get(GalreLorPersonInfo.this, "mobile", "0")));
			params.put("password",
				String.valueOf(SPUtils.get(
					GalreLorPersonInfo.this, "password", "0")));
			// Only the key names are logged, not the credential values.
			L.d("post", "post-reqeustValue=" + params.keySet());
			aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this,"正在读取中…")).ajax(
				InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_INFO, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							// A null reply, for example after a failed request, throws here and
							// lands in the catch. Any status other than "1" is ignored without a
							// message.
							Log.i("json", "json-reqeustValue=" + json.toString());
							if (json.getString("status").equals("1")) {
								initVlaue(json.getJSONObject("info"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							L.e("Exception", "Exception-reqeustValue=" + e.toString());
						} finally {
							L.i("json", "json-reqeustValue=" + json);
						}
					}
				});
		}else{
			com.galrelor.android.utils.T.show(GalreLorPersonInfo.this, "正在读取中…", 100,R.layout.galrelor_custom_progress_dialog);
		}
			

	}

	@Override
	public void regUIEvent() {

	}

	private void initView() {// 初始化控件
		personInfoCircle = (SimpleDraweeView) findView(R.id.person_info_circle);
		tvPersonInfoNickName = (TextView) findView(R.id.tv_person_info_nick_name);
		tvPersonInfoNumberId = (TextView) findView(R.id.tv_person_info_number_id);
		tvPpersonInfoSex = (TextView) findView(R.id.tv_person_info_sex);
		tvPersonInfoSignature = (TextView) findView(R.id.tv_person_info_signature);
		tvPersonInfoPhoneNumber = (TextView) findView(R.id.tv_person_info_phone_number);
	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		Drawable backDrawable = getResources().getDrawable(
				SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		/** / 这一步必须要做,否则不会显示. */
		backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(),
				backDrawable.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(backDrawable, null, null, null);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_person_info);
		setGalreLorTitleColor(
				(TextView) findView(R.id.tv_galrelor_tile),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);

		// The title color is chosen from sexBoolean, not from "theme_color" as on the other
		// screens.
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);

	}

	/**
	 * Caches avatar, sign and user_name before touching any view, so the preferences are updated
	 * even if a later step throws. Missing keys become "" through optString.
	 */
	private void initVlaue(JSONObject json) {

		SPUtils.put(this,"avatar",json.optString("avatar"));
		SPUtils.put(this,"sign",json.optString("sign"));
		SPUtils.put(this,"user_name",json.optString("user_name"));

		// An absent avatar gives Uri.parse(""), which gives the controller an empty URI rather
		// than null.
		Uri uri = Uri.parse(json.optString("avatar"));
		DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
				.setUri(uri)
				.setTapToRetryEnabled(true)//可以重新下载
				.setOldController(personInfoCircle.getController())
				.build();
		personInfoCircle.setController(mDraweeController);

		tvPersonInfoNickName.setText(json.optString("user_name"));// 设置个人信息昵称
		// The ID shown comes from the "xid" preference, not from the server reply.
		tvPersonInfoNumberId.setText(String.valueOf(SPUtils.get(this,
				"xid", "")));// 设置个人信息ID

		// Only "1" shows 男; "2", any other value or a missing key shows 女.
		tvPpersonInfoSex.setText(json.optString("sex").equals("1") ? "男" : "女");// 设置个人信息性别

		tvPersonInfoSignature.setText(json.optString("sign"));// 设置个人信息签名

		tvPersonInfoPhoneNumber.setText(json.optString("mobile"));// 设置个人信息手机

	}

	public void onPersonInfoItem(View view) {
		// Rows are told apart by view id. Editors are started for a result whose request code is a
		// constant also used in onActivityResult.
		switch (view.getId()) {
		case R.id.person_info_head_portrait:
			// 头像
			intent.setClass(this, SelectPictureActivityUtils.class);
			// "cop" is set to "2" and "Entrance" carries the avatar code for the picture picker.
			intent.putExtra("cop", "2");
			intent.putExtra("Entrance", InterfaceStrUtils.PERSON_INFO_HEAD_PORTRAIT_CODE);
			startActivityForResult(intent, InterfaceStrUtils.PERSON_INFO_HEAD_PORTRAIT_CODE);
			break;

		case R.id.person_info_nick_name:
			// 昵称
			intent.setClass(this, GalreLorReplaceNickName.class);
			startActivityForResult(intent,InterfaceStrUtils.PERSON_INFO_NICK_NAME_CODE);
			break;

		case R.id.person_info_sex:
			// 性别
			GalreLorSexDialogCheckedChangeListener listener = new GalreLorSexDialogCheckedChangeListener();
			listener.setValueListener(this);
			GalreLorDialogSex dialogSex = new GalreLorDialogSex(this, R.style.dialog_sex, listener,
					Integer.valueOf(String.valueOf(SPUtils.get(this, "sex", "1"))));
			listener.setDialogSex(dialogSex);
			dialogSex.show();
			break;

		case R.id.person_info_signature:
			// 签名
			intent.setClass(this, GalreLorSignature.class);
			startActivityForResult(intent,InterfaceStrUtils.PERSON_INFO_SIGNATURE_CODE);
			break;

		case R.id.person_info_phone_number:
		
			// This screen is opened by class through the base helper, not for a result.
			startActivity(GalreLorReplacePhone.class);// 换手机
			break;

		case R.id.person_info_change_password:
			// 把新密码
			intent.setClass(GalreLorPersonInfo.this, GalreLorSetNewPassword.class);
			intent.putExtra("phone", String.valueOf(SPUtils.get(this, "mobile", "")));
			startActivityForResult(intent, InterfaceStrUtils.PERSON_INFO_CHANGE_PASSWORD_CODE);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {
		super.onActivityResult(requestCode, resultcode, data);
		// A null data Intent, as when an editor is left without a result, skips every branch.
		if(data!=null){
			// The branch is chosen by the result code the child screen returned, matched against
			// the same constants used as request codes.
			switch (resultcode) {
				case InterfaceStrUtils.PERSON_INFO_HEAD_PORTRAIT_CODE:
					// 修改头像回调
					if (data != null) {
						String pic = data.getStringExtra("pic");
						// The picked path is wrapped in a File, which goes into the upload params
						// as the avatar value; the path string is kept so it can be cached on
						// success.
						File file = new File(pic);
						if(NetUtils.checkNetworkInfo(this)){
							Log.i("fanhui",pic);
							requestAvatar(file,pic);
						}else{
							com.galrelor.android.utils.T.showShort(this, "网络连接失败");
						}

					}
					break;
				case InterfaceStrUtils.PERSON_INFO_NICK_NAME_CODE:
					// 修改昵称回调
					String nickName = data.getStringExtra("nick_name");
					tvPersonInfoNickName.setText(nickName);
					break;
				case InterfaceStrUtils.PERSON_INFO_SIGNATURE_CODE:
					// 修改签名回调
					String sign = data.getStringExtra("sign");
					tvPersonInfoSignature.setText(sign);
					break;
				case InterfaceStrUtils.PERSON_INFO_PHONE_NUMBER_CODE:
					// 手机回调
					String number = data.getStringExtra("mobile");
					tvPersonInfoPhoneNumber.setText(number);
					break;
				default:
					break;
			}
		}
		
	}

	/**
	 * The params map holds Object values so the File can sit beside the string credentials.
	 */
	private void requestAvatar(Object avatar, final String pic) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile",
				String.valueOf(SPUtils.get(GalreLorPersonInfo.this, "mobile", "")));
		params.put("password",
				String.valueOf(SPUtils.get(GalreLorPersonInfo.this, "password", "")));
		params.put("avatar", avatar);

		L.i("request", "request-requestAvatar=" + params.keySet());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this,"正在提交中…")).ajax(
				InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_EDIT_AVATAR, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							Log.i("fdsdfds", json.toString());
							// On success the profile is fetched again so the avatar and cached
							// fields reflect the server, and "update_pic" and "update_avatar" =
							// true are stored. On failure only "update_avatar" = false is stored.
							// In both cases the server's "info" text is shown.
							if (json.getString("status").equals("1")) {
								com.galrelor.android.utils.T.show(GalreLorPersonInfo.this,
										json.getString("info"), 100,
										R.layout.galrelor_custom_toast_one);
								reqeustValue();
								SPUtils.put(GalreLorPersonInfo.this,"update_pic",pic);
								SPUtils.put(GalreLorPersonInfo.this,"update_avatar",true);


							} else {
								SPUtils.put(GalreLorPersonInfo.this,"update_avatar",false);
								com.galrelor.android.utils.T.show(GalreLorPersonInfo.this,
										json.getString("info"), 100,
									R.layout.galrelor_custom_toast_one);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("fdsdfds", e.toString());
							L.i("Exception", "Exception-requestAvatar=" + e.toString());
						} finally {
							L.i("json","json-requestAvatar=" + json);
						}
					}
				});

	}

	@Override
	public void returnValue(int value) {
		Log.i("ttt", "value" + value);
		String sex = "1";
		switch (value) {
		case R.string.str_man:
			// 设置性别-男
			sex = "1";
			break;
		case R.string.str_woman:
			sex = "2";

			// 设置性别-女
			break;
		default:
			break;
		}
		// The view changes before the request, so it shows the new sex even if the request fails
		// or is not sent.
		tvPpersonInfoSex.setText(sex.equals("1") ? "男" : "女");
		if(NetUtils.checkNetworkInfo(GalreLorPersonInfo.this)){
			requestSex(sex);
		}else{
			com.galrelor.android.utils.T.show(this,"网络连接失败",100,R.layout.galrelor_custom_toast_one);
		}
	}

	/**
	 * The "sex" preference is written in the finally block. It is therefore saved whatever the
	 * server answers, and even when a null reply throws.
	 */
	private void requestSex(final String sex) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile",
				String.valueOf(SPUtils.get(GalreLorPersonInfo.this, "mobile", "")));
		params.put("password",
				String.valueOf(SPUtils.get(GalreLorPersonInfo.this, "password", "")));
		params.put("sex", sex);
		L.d("post", "request-requestSex=" + params.keySet());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…")).ajax(
			InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_EDIT_SEX, params,
			JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					super.callback(url, json, status);
					try {
						// Both branches show the server's "info" text the same way; the status
						// only decides which branch runs.
						if (json.getString("status").equals("1")) {
							com.galrelor.android.utils.T.show(GalreLorPersonInfo.this,
									json.getString("info"), 100,
									R.layout.galrelor_custom_toast_one);
						} else {
							com.galrelor.android.utils.T.show(GalreLorPersonInfo.this,
									json.getString("info"), 100,
									R.layout.galrelor_custom_toast_one);
						}
					} catch (Exception e) {
						L.e("Exception", "Exception-requestSex=" + e.toString());
					} finally {
						L.i("json","json-requestSex=" + json);
						SPUtils.put(
								GalreLorPersonInfo.this,
								"sex", sex);
					}
				}
			});

	}
}
