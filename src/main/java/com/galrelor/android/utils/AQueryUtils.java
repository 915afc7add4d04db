/*
 * A lazily created singleton that issues AQuery ajax requests, showing a progress dialog and
 * checking connectivity first. Both methods return before the asynchronous callback runs, so their
 * return values never reflect the request they just started.
 */
package com.galrelor.android.utils;

import android.app.Dialog;
import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;

import org.json.JSONObject;

public class AQueryUtils {
	private static AQueryUtils aQueryUtils;
	private int success;
	private Context context;

	/**
	 * Created on the first call and reused after that; every caller shares the fields below.
	 */
	public static AQueryUtils getInstance() {
		if (aQueryUtils == null) {
			aQueryUtils = new AQueryUtils();
		}
		return aQueryUtils;
	}

	/**
	 * @function 显示加载框并发起异步请求，返回值始终为 -1
	 */
	public int requestResultInt(final Context context, AQuery aq,
			String url, GalrelorCustomProgressDialog progressDialog,
			HashMap<String, Object> params) {
		// Nothing assigns success afterwards, including the callback, so the offline branch and
		// the online branch return the same value.
		success = -1;
		if (NetUtils.checkNetworkInfo(context)) {
			aq.progress(progressDialog).ajax(url, params, JSONObject.class,
					new AjaxCallback<JSONObject>() {

						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							super.callback(url, json, status);
							L.i("json", "json-requestPurchase=" + json);
						}
					});

		} else {
			success = -1;
		}
		return success;
	}

	/**
	 * Shared by every call on the singleton. It starts as an empty object and holds the json from
	 * whichever callback ran most recently.
	 */
	JSONObject resuletJson = new JSONObject();

	/**
	 * @function 显示加载框并发起异步请求，返回上一次回调得到的 json
	 */
	public JSONObject requestResultJSONObject(final Context context, AQuery aq,
			String url, Dialog dialog, HashMap<String, Object> param) {
		// param is dereferenced here, so a null map throws before any network check.
		L.d("request", "request-requestResultJSONObject=" + param.toString());
		if (NetUtils.checkNetworkInfo(context)) {
			aq.progress(dialog).ajax(url, param, JSONObject.class,
					new AjaxCallback<JSONObject>() {

						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							super.callback(url, json, status);
							L.i("json",
									"json-requestResultJSONObject="+ json);
							resuletJson = json;
						}
					});
		}
		return resuletJson;
	}

}
