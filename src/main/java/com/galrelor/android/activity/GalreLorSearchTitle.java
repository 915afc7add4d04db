/*
 * Search screen driven by two integer extras: key picks the label, hint and back-arrow visibility,
 * and entrance picks what a chosen id does. With entrance 1 the screen first fetches a fresh
 * random id from the server and offers it through useRandom. A picked id is then posted with the
 * stored mobile and password to the set-id endpoint, and on success it is returned to the caller
 * through setResult before the screen closes. With entrance 0, a picked id instead opens
 * GalreLorCartPay. Searches post the trimmed input as xid and fill arrays, and this activity is
 * registered as the adapter's listener, whose itemCart callback receives a picked id.
 */
package com.galrelor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorSearchItemAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.galrelor.android.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 搜索
 */
public class GalreLorSearchTitle extends Activity implements GalreLorShoppingCartListener {
	private TextView tvSearchContent;// 搜索的内容
	
	private EditText etSearchContent; // 输入搜索内容

	private ListView searchItem;// 搜索结果列表
	private ImageView ivBack;// 顶部栏，返回键

	private GalreLorSearchItemAdapter adapter;// adapter

	AQuery aq;

	CustomProgressDialog progressDialog; // 圈圈
	
	private TextView tvSearchRandomId;//提示随机码显示
	private LinearLayout linearRandomNumber;//随机码布局
	
	/**
	 * Stays empty until initValue gets a status of "1". useRandom submits whatever it holds at
	 * that moment.
	 */
	private String fieldRandomSerachId = "";//随机码
	
	/**
	 * Values 1, 2 and 3 select a header setup in initView; any other value keeps the layout
	 * defaults.
	 */
	int key = 0;// 进入方式

	int entrance = 0;// 入口方式，0：返回内容，1：使用id

	ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> firstParams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galrelor_public_search_title);
		aq = new AQuery(this);
		// Both extras must be present as decimal strings. A missing extra makes getStringExtra
		// return null, parseInt then throws, and onCreate fails.
		key = Integer.parseInt(getIntent().getStringExtra("key"));
		entrance = Integer.parseInt(getIntent().getStringExtra("entrance"));
		progressDialog = CustomProgressDialog.createDialog(this);
		// initView must run before initValue, so the views the callback touches exist and the
		// adapter is built with the parsed entrance.
		initView();
		if (entrance == 1) {
			initValue();
		}
	}
	
	//获取新的随机码
	private void initValue() {
		aq.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_EXID, null, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					// optString returns "" for a missing key, so a response without status just
					// skips this block. Only a null json throws here, and the catch logs it.
					if (json.optString("status").equals("1")) {
						fieldRandomSerachId = json.optString("info");
						//显示交易码布局
						linearRandomNumber.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					L.i("initValue", "Exception-initValue=" + e.toString());
				} finally {
					// Runs after every response, so after a failed fetch the text view shows the
					// empty initial id.
					tvSearchRandomId.setText(fieldRandomSerachId);
					L.i("initValue", "json-initValue=" + json);
				}
			}
		});
	}

	private void initView() {
		tvSearchContent = (TextView) findViewById(R.id.tv_search_content);
		etSearchContent = (EditText) findViewById(R.id.et_search_content);
		searchItem = (ListView) findViewById(R.id.search_item);
		
		linearRandomNumber = (LinearLayout) findViewById(R.id.linear_random_number);
		tvSearchRandomId = (TextView) findViewById(R.id.tv_search_random_id);

		// arrays is handed over before any result exists. requestSearchID fills it in place and
		// then notifies the adapter.
		adapter = new GalreLorSearchItemAdapter(this, arrays, entrance);
		adapter.setListener(this);
		searchItem.setAdapter(adapter);

		ivBack = (ImageView) findViewById(R.id.iv_back);

		switch (key) {
		case 1:
			// Key 1 hides the back arrow and clears the label text.
			ivBack.setVisibility(View.GONE);
			tvSearchContent.setText("");
			etSearchContent.setHint(R.string.str_search_info);
			break;
		case 2:
			tvSearchContent.setText(R.string.str_id_num);
			etSearchContent.setHint(R.string.str_search_id);
			break;
		case 3:
			tvSearchContent.setText(R.string.str_registration_context);
			etSearchContent.setHint("");
			break;
		default:
			break;
		}
	}

	//使用随机码
	public void useRandom(View view) {
		// Does nothing unless entrance is 1, the only case in which a random id is fetched.
		if (entrance == 1) {
			if (NetUtils.checkNetworkInfo(this)) {
				requestSetID(fieldRandomSerachId);
			} else {
				T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			}
		}
	}
	
	// 返回
	public void back(View view) {
		finish();
	}

	public void ivSearchIco(View view) {
		 // Validation comes before the network check, so an empty field shows its toast even when
		 // offline.
		 if (isSearchID()) {
		 if (NetUtils.checkNetworkInfo(this)) {
		 requestSearchID();
		 } else {
		 T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		 }
		 }
	}

	/**
	 * 是否搜索
	 * 
	 * @return
	 */
	public boolean isSearchID() {
		if (TextUtils.isEmpty(etSearchContent.getText().toString().trim())) {
			etSearchContent.requestFocus();
			T.showShort(GalreLorSearchTitle.this, "请输入正确的验证码");
			return false;
		}
		return true;
	}

	/**
	 * 根据ID搜索
	 */
	private void requestSearchID() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("xid", etSearchContent.getText().toString().trim());
		L.i("post", "post-requestSearchID=" + params.toString());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在搜索中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_SEARCH_XID, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					// Clearing first means each response replaces the previous results, and after
					// any failure the list is left empty.
					arrays.clear();
					if (json.getString("status").equals("1")) {
						JSONArray arJson = json.getJSONArray("info");
						int size = arJson.length();
						if (size > 0) {
							for (int i = 0; i < size; i++) {
								HashMap<String, String> item = new HashMap<String, String>();
								// Each element of the info array becomes one row stored under the
								// key serach_id. For example, info ["A1","B2"] yields two maps.
								item.put("serach_id", arJson.getString(i));
								arrays.add(item);
							}
						}
					} else {
						T.show(GalreLorSearchTitle.this, "没有搜索到此id资源！", 100, R.layout.galrelor_custom_toast_one);
					}
				} catch (Exception e) {
					L.e("Exception", "Exception-requestSearchID=" + e.toString());
				} finally {
					// These lines run even after an exception, so the label is hidden and the list
					// redrawn whatever the outcome.
					tvSearchContent.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					L.i("json", "json-requestSearchID=" + json);
				}
			}
		});
	}

	/**
	 * 返回ID内容
	 */
	@Override
	public void itemCart(String searchID, int entrance) {
		// 入口方式，0：返回内容，1：使用id；用于搜索跳转
		if (entrance == 1) {
			// The entrance argument, not the field, decides the branch. When offline, the id is
			// not submitted and only a toast is shown.
			if (NetUtils.checkNetworkInfo(this)) {
				requestSetID(searchID);
			} else {
				T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			}
		} else {
			// Any entrance other than 1 opens the cart payment screen with the picked id as the
			// search_id extra, and this activity stays open.
			Intent intent = new Intent();
			intent.setClass(this, GalreLorCartPay.class);
			intent.putExtra("search_id", searchID);
			startActivity(intent);
		}
	}
	
	/**
	 * 选中某个ID
	 * 
	 * 向服务器提交此id
	 */
	private void requestSetID(final String searchID) {
		// Stored credentials default to "" here. The server's reply decides whether the submission
		// is accepted.
		HashMap<String, String> params = new HashMap<String, String>();
		// 用户号码
		params.put("mobile", String.valueOf(SPUtils.get(this, "mobile", "")));
		// 用户密码
		params.put("password", String.valueOf(SPUtils.get(this, "password", "")));
		params.put("xid", searchID);
		// Logs only the parameter names.
		L.e("Exception", "Exception-requestPurchase=" + params.keySet());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_SET_ID, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					// On status "1", the id goes back to the caller under use_id with
					// PERSON_INFO_ID_CODE as the result code, and the screen closes. searchID is
					// final so this anonymous callback can read it.
					if (json.getString("status").equals("1")) {
						T.show(GalreLorSearchTitle.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
						Intent intent = new Intent();
						intent.putExtra("use_id", searchID);
						setResult(InterfaceStrUtils.PERSON_INFO_ID_CODE, intent);
						GalreLorSearchTitle.this.finish();
					} else {
						T.show(GalreLorSearchTitle.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
					}
				} catch (Exception e) {
					e.printStackTrace();
					L.e("Exception", "Exception-requestPurchase=" + e.toString());
				} finally {
					L.i("json", "json-requestPurchase=" + json);
				}
			}
		});
	}

}
