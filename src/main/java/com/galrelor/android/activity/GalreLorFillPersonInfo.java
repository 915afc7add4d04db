/*
 * Shows the profile that registration saved and lets the user change each part before moving on to
 * the welcome screen. initUI reads the "set_id" extra and fills the fields from SPUtils, with
 * fallback text for missing keys. fillEvent opens one sub-screen per row with
 * startActivityForResult, and onActivityResult copies the returned value into the matching
 * TextView by request code. Choosing a sex goes through a dialog whose listener calls returnValue,
 * which updates the label and posts the change at once.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.galrelor.android.view.CircleImageView;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;

import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * @ClassName: GalreLorFillPersonInfo
 * @Description: 填写个人信息
 */
public class GalreLorFillPersonInfo extends GalreLorBaseActivity implements GalreLorValueListener {

	/** 头像 */
	private CircleImageView civFillPersonCircleImage;

	/** 昵称 */
	private TextView tvFillPersonNickName;

	/** ID号 */
	private TextView tvFillPersonNumberId;

	/** 性别 */
	private TextView tvFillPersonSex;

	/** 个性签名 */
	private TextView tvFillPersonSignature;

	/** 性别选择对话框 */
	private GalreLorDialogSex dialogSex;

	/** 性别监听 */
	private GalreLorSexDialogCheckedChangeListener listener;

	/**
	 * One Intent object is reused for every sub-screen launch in fillEvent, and only its target
	 * class is reset each time.
	 */
	private Intent intent;

	/** 设置的ID */
	private String setID = "";

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_fill_person_info);

		intent = new Intent();
		setID = getIntent().getStringExtra("set_id");

		initTitle();
		initView();
		initVlaue();

	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * 初始化标题 下一步和返回按钮可见或不可见功能以及初始化标题显示内容
	 */
	private void initTitle() {
		setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.str_confirm);
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_person_info);
	}

	private void initView() {
		civFillPersonCircleImage = (CircleImageView) findViewById(R.id.civ_fill_person_circle_image);

		tvFillPersonNickName = (TextView) findViewById(R.id.tv_fill_person_nick_name);
		tvFillPersonNumberId = (TextView) findViewById(R.id.tv_fill_person_number_id);
		tvFillPersonSex = (TextView) findViewById(R.id.tv_fill_person_sex);
		tvFillPersonSignature = (TextView) findViewById(R.id.tv_fill_person_signature);
	}

	private void initVlaue() {
		// These values come from what the password screen stored after registration; a missing key
		// shows the fallback text instead. AQuery loads the avatar image from the stored value.
		aq.id(civFillPersonCircleImage).image(String.valueOf(SPUtils.get(this,"avatar","步美互动用户188")));
		tvFillPersonNickName.setText(String.valueOf(SPUtils.get(this,"user_name","步美互动用户188")));
		tvFillPersonNumberId.setText(setID);
		tvFillPersonSex.setText(R.string.str_set_sex);
		tvFillPersonSignature.setText(String.valueOf(SPUtils.get(this,"sign","这个人很懒，什么都没写")));
	}

	@Override
	public void galreLorNext(View v) {
		if (isFillPersonNumberID() && isFillPersonSex()) {
			startActivity(GalreLorWelcome.class);
		}
	}
	
	/**
	 * 判断性别
	 * @return
	 */
	public boolean isFillPersonSex() {
		boolean valur = true;
		if(tvFillPersonSex.getText().toString().trim().equals("未设置性别")){
			T.showShort(this, "请设置性别信息");
			valur = false;
		}
		return valur;
	}

	/**
	 * 判断ID
	 * @return
	 */
	public boolean isFillPersonNumberID() {
		boolean valur = true;
		// Blocks only when both conditions hold: the label still shows the unset-ID text, and no
		// ID came in through the intent. An ID returned from the search screen changes the label
		// and so passes, as does a non-empty set_id.
		if(tvFillPersonNumberId.getText().toString().trim().equals("未设置ID")&& setID.equals("")){
			T.showShort(this, "未设置ID");
			valur = false;
		}
		return valur;
	}
	
	/*
	 * @param requestCode
	 *            请求代码 用于区分请求哪个Activty
	 * @param resultCode
	 *            关闭请求Activty的结果代码
	 * @param data
	 *            Intent携带的返回的数据
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is null when the sub-screen finishes without setting a result Intent, for example
		// when the user backs out. In that case the labels keep their current text.
		if (data != null) {// data不为空，执行回传数据处理操作
			switch (requestCode) {// 判断请求代码，区分请求Activty
			case InterfaceStrUtils.PERSON_INFO_NICK_NAME_CODE:// 用户昵称
				tvFillPersonNickName.setText(data.getStringExtra("nick_name"));
				break;
			case InterfaceStrUtils.PERSON_INFO_ID_CODE:// 用户ID
				tvFillPersonNumberId.setText(data.getStringExtra("use_id"));
				break;
			case InterfaceStrUtils.PERSON_INFO_SIGNATURE_CODE:// 用户签名
				tvFillPersonSignature.setText(data.getStringExtra("sign"));
				break;
			default:
				break;
			}
		}
	}

	public void fillEvent(View v) {

		switch (v.getId()) {
		case R.id.fill_nick_name:
			intent.setClass(this, GalreLorReplaceNickName.class);
			startActivityForResult(intent, InterfaceStrUtils.PERSON_INFO_NICK_NAME_CODE);
			break;

		case R.id.fill_number_id:
			intent.setClass(this, GalreLorSearchTitle.class);
			// These two extras stay on the shared intent, so the nickname and signature screens
			// opened afterwards receive them too.
			intent.putExtra("key", "2");
			intent.putExtra("entrance", "1");
			startActivityForResult(intent, InterfaceStrUtils.PERSON_INFO_ID_CODE);
			break;

		case R.id.fill_sex:
			// The listener and the dialog reference each other. The listener reports back to this
			// activity through returnValue, and it receives the dialog after construction because
			// the dialog needs the listener first.
			listener = new GalreLorSexDialogCheckedChangeListener();
			listener.setValueListener(this);
			dialogSex = new GalreLorDialogSex(this, R.style.dialog_sex, listener, 1);
			listener.setDialogSex(dialogSex);
			dialogSex.show();
			break;

		case R.id.fill_signature:
			intent.setClass(this, GalreLorSignature.class);
			startActivityForResult(intent, InterfaceStrUtils.PERSON_INFO_SIGNATURE_CODE);
			break;
		default:
			break;
		}
	}

	/*
	 * @param value 选中的性别字符串资源ID
	 * 
	 * @see GalreLorValueListener#returnValue(int)
	 */
	@Override
	public void returnValue(int value) {
		String sex = "";
		Log.i("ttt","value"+value);
		// Maps the chosen string resource ID to the server code: "1" for str_man and "2" for
		// str_woman. Any other ID leaves sex empty; the label then takes the else branch, and the
		// empty value is still sent.
		switch (value) {
		case R.string.str_man:
			sex="1";
			break;
		case R.string.str_woman:
			sex="2";
			break;
		default:
			break;
		}

		// The label is set before the request, so it changes even when the network check or the
		// request fails.
		tvFillPersonSex.setText(sex.equals("1")?"男":"女");
		if (NetUtils.checkNetworkInfo(this)) {
			requestSex(sex);
		} else {
			T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		}
	}

	/**
	 * 性别请求
	 * 
	 * @param sex
	 */
	private void requestSex(String sex) {
		HashMap<String, String> params = new HashMap<String, String>();
		// These credentials come from SPUtils, where the password screen wrote them after
		// registration. A missing key is sent as an empty string.
		params.put("mobile", String.valueOf(SPUtils.get(this,"mobile","")));
		params.put("password", String.valueOf(SPUtils.get(this,"password","")));
		params.put("sex", sex);
		// L here is the image loader library's logger, as imported, not the app's utils class.
		L.d("post", "request-requestSex sex=" + sex);
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…"))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_EDIT_SEX, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								super.callback(url, json, status);
								try {
									// Both branches show the server's "info" text; a null reply or
									// a missing field throws and is only logged.
									if (json.getString("status").equals("1")) {
										T.show(GalreLorFillPersonInfo.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
									} else {
										T.show(GalreLorFillPersonInfo.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
									}
								} catch (Exception e) {
									L.e("Exception", "Exception-requestSex=" + e.toString());
								} finally {
									L.i("json", "json-requestSex=" + String.valueOf(json));
								}
							}

						});
	}

}
