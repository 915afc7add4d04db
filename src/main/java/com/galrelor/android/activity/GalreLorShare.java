/*
 * Bottom menu for one picture, named by the intentTid extra, that can pass the picture's address
 * to the system share chooser or delete the picture on the server. Both actions check connectivity
 * first. Each builds a request from tid plus the stored mobile and password, sends it as an ajax
 * call and handles the reply in an AjaxCallback. The share reply supplies info.img for an
 * ACTION_SEND chooser. The delete reply leads to RESULT_DELETE only when its status is a success.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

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
 * 分享 / 删除图片（底部菜单）
 * <ul>
 * <li>extra "intentTid"：图片 tid</li>
 * <li>extra "isdelete"：是否可以删除（自己的图片）；删除成功 setResult(321)</li>
 * </ul>
 */
public class GalreLorShare extends GalreLorBaseActivity {

	/**
	 * 删除成功的 resultCode（GalreLorMeGallery 收到后刷新）
	 */
	public static final int RESULT_DELETE = 321;

	private String intentTid;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_share);
		// intentTid stays null when the extra is absent, and that null is put into both requests
		// unchanged.
		intentTid = getIntent().getStringExtra("intentTid");
	}

	@Override
	public void regUIEvent() {
		// The extra defaults to false, so the delete entry is shown only when the caller asks for
		// it explicitly.
		if (!getIntent().getBooleanExtra("isdelete", false)) {
			hideView(findView(R.id.tv_share_delete));
		}
	}

	/**
	 * 分享：先取图片地址，再交给系统分享
	 */
	public void shareSend(View v) {
		// Offline taps send nothing; only IS_NETWORKP_FAIL is passed to T.show.
		if (!NetUtils.checkNetworkInfo(this)) {
			T.show(this, InterfaceStrUtils.IS_NETWORKP_FAIL, 100, R.layout.galrelor_custom_toast_one);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", intentTid);
		// SPUtils.get returns the saved value, or the text "0" when nothing was saved, and
		// String.valueOf turns either into request text.
		params.put("mobile", String.valueOf(SPUtils.get(this, "mobile", "0")));
		params.put("password", String.valueOf(SPUtils.get(this, "password", "0")));
		// Only the key names are logged, so the stored mobile and password values are not written
		// to the log.
		L.i("request", "request-shareSend=" + params.keySet());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, InterfaceStrUtils.IS_GET))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_IMG, params,
						JSONObject.class, new AjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json, AjaxStatus status) {
								super.callback(url, json, status);
								L.i("json", "json-shareSend=" + String.valueOf(json));
								// A null reply, or a reply without an info object, both end with
								// an empty img, so a failed request and a missing picture show the
								// same message.
								JSONObject info = json == null ? null : json.optJSONObject(InterfaceStrUtils.FIELD_INFO);
								String img = info == null ? "" : info.optString("img");
								if (img.length() == 0) {
									T.show(GalreLorShare.this, InterfaceStrUtils.IS_PRESENCE_IMAGE, 100,
											R.layout.galrelor_custom_toast_one);
									return;
								}
								// The chooser gets plain text holding the picture address, and
								// finish() closes this menu once the chooser is started.
								Intent send = new Intent(Intent.ACTION_SEND);
								send.setType("text/plain");
								send.putExtra(Intent.EXTRA_SUBJECT, "步美图片");
								send.putExtra(Intent.EXTRA_TEXT, "来步美看看这张图片：" + img);
								startActivity(Intent.createChooser(send, "分享到"));
								finish();
							}
						});
	}

	/**
	 * 删除图片
	 */
	public void shareDelete(View v) {
		if (!NetUtils.checkNetworkInfo(this)) {
			T.show(this, InterfaceStrUtils.IS_NETWORKP_FAIL, 100, R.layout.galrelor_custom_toast_one);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", String.valueOf(SPUtils.get(this, "mobile", "0")));
		params.put("password", String.valueOf(SPUtils.get(this, "password", "0")));
		params.put("tid", intentTid);
		L.i("request", "request-shareDelete=" + params.keySet());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this,
				InterfaceStrUtils.IS_SUBMIT_UPDATE)).ajax(
				InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_IMG_DEL, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						L.i("json", "json-shareDelete=" + String.valueOf(json));
						// Success needs a non-null reply whose status string equals
						// REQUEST_STATUS_SUCCESS. Any other reply, including null json from a
						// failed request, shows the delete-failed message and leaves the menu open
						// so the user can try again.
						if (json != null && InterfaceStrUtils.REQUEST_STATUS_SUCCESS
								.equals(json.optString(InterfaceStrUtils.FIELD_STATUS))) {
							T.show(GalreLorShare.this, InterfaceStrUtils.IS_DELETE_SUCCESS, 100,
									R.layout.galrelor_custom_toast_one);
							// setResult comes before finish so the calling screen receives
							// RESULT_DELETE.
							setResult(RESULT_DELETE);
							finish();
						} else {
							T.show(GalreLorShare.this, InterfaceStrUtils.IS_DELETE_FAIL, 100,
									R.layout.galrelor_custom_toast_one);
						}
					}
				});
	}
}
