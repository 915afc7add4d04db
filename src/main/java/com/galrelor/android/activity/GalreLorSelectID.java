/*
 * Lets the user type an ID, checks it with the server, and if the check passes submits it as the
 * user's own ID before moving on to GalreLorFillPersonInfo. The layout's click handler calls
 * determine, which tests the network before requestDetermine posts the trimmed text. When that
 * reply has status "1", the callback chains straight into requestSetID with the same field text
 * and the stored mobile and password. Each request shows its own loading dialog through
 * aq.progress, and the server's info text is shown in the hint view or in a toast.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.os.Message;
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

public class GalreLorSelectID extends GalreLorBaseActivity {
	private TextView tvGalreLorNext;
	private TextView tvGalreLorTile;
	private TextView tvTishiContent;
	private EditText etSearchID;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_select_id);
		initTitle();
		initView();
	}

	private void initTitle() {
		tvGalreLorNext = (TextView) findView(R.id.tv_galrelor_next);
		hideView(tvGalreLorNext);// 隐藏
		enableView(tvGalreLorNext);
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
				R.string.str_selector_id);

		tvGalreLorTile = (TextView) findView(R.id.tv_galrelor_tile);
		// The title and underline are colored gray here, not by the stored sex as on the other
		// screens in this document.
		tvGalreLorTile.setTextColor(getResources().getColor(R.color.gray));
		View view = (View) findView(R.id.view_galrelor_underline);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
	}

	private void initView() {
		tvTishiContent = (TextView) findViewById(R.id.tv_tishi_content);
		etSearchID = (EditText) findViewById(R.id.et_search_id);
	}

	@Override
	public void regUIEvent() {
		
	}

	/**
	 * Takes a View so the layout can use it as a click handler; with no network only a toast is
	 * shown and nothing is posted.
	 */
	public void determine(View v) {
		if (NetUtils.checkNetworkInfo(this)) {
			requestDetermine();
		} else {
			T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		}
	}

	private void requestDetermine() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The ID is trimmed before sending, so leading or trailing spaces never reach the server.
		params.put("xid", etSearchID.getText().toString().trim());
		L.i("post", params.toString());
		aq.progress(GalrelorCustomProgressDialog
				.createLoadingDialog(this, "正在搜索中…"))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_CHECKS_XID, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							// The check passes only when status is the string "1". A missing
							// status key throws, and so does a null json from a failed request;
							// both land in the catch, which only logs.
							if (json.getString("status").equals("1")) {
								tvTishiContent.setText(json.optString("info"));
								// On success the info goes into the hint view and the field's
								// current trimmed text is submitted at once.
								requestSetID(etSearchID.getText().toString().trim());
							} else {
								tvTishiContent.setText(json.optString("info"));
							}
						} catch (Exception e) {
							L.e("Exception", e.toString());
						} finally {
							L.i("json", String.valueOf(json));
						}
					}
				});

	}

	private void requestSetID(final String searchID) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Credentials come from SPUtils with "" defaults, so if nothing is stored, empty strings
		// are sent.
		params.put("mobile", String.valueOf(SPUtils.get(this, "mobile", "")));
		params.put("password", String.valueOf(SPUtils.get(this, "password", "")));
		params.put("xid", searchID);
		L.e("Exception", "Exception-requestPurchase=" + searchID);
		aq.progress(GalrelorCustomProgressDialog
				.createLoadingDialog(this, "正在提交中…"))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_SET_ID, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							if (json.getString("status").equals("1")) {
								T.show(GalreLorSelectID.this, json.getString("info"),
										100, R.layout.galrelor_custom_toast_one);
								Intent intent = new Intent(GalreLorSelectID.this,
										GalreLorFillPersonInfo.class);
								// The chosen ID goes to the next screen as the "set_id" extra, and
								// finish removes this screen from the back stack.
								intent.putExtra("set_id", searchID);
								startActivity(intent);
								finish();
							} else {
								// On any other status only the info is toasted, and the user stays
								// here to try another ID.
								T.show(GalreLorSelectID.this, json.getString("info"),
										100, R.layout.galrelor_custom_toast_one);
							}
						} catch (Exception e) {
							e.printStackTrace();
							L.e("Exception",
									"Exception-requestPurchase=" + e.toString());
						} finally {
							L.i("json", "json-requestPurchase=" + json);
						}
					}
				});
	}
}
