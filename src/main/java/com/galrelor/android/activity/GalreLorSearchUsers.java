/*
 * User search screen: the trimmed text is posted as key to the user-search endpoint. Each returned
 * user becomes a map of id, name, sex and avatar in arrays, which GalreLorSearchUsersAdapter
 * displays. The activity registers itself as the adapter's item listener. A tap on an avatar opens
 * GalreLorUsersAlbum for that row's user id. Every search replaces the earlier results.
 */
package com.galrelor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorSearchUsersAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 搜索用户
 */
public class GalreLorSearchUsers extends Activity implements GalreLorMessageItemListener {

	private EditText etSearchContent; // 输入搜索内容
	
	private ListView searchItem;// 搜索结果列表
	
	private GalreLorSearchUsersAdapter adapter;// adapter
	
	/**
	 * userAvatar indexes this list directly by the position it receives, so rows must stay in the
	 * order the response listed them.
	 */
	private ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>();
	
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galrelor_public_search_users);
		aq = new AQuery(this);
		initView();
	}

	private void initView() {
		etSearchContent = (EditText) findViewById(R.id.et_search_content);
		searchItem = (ListView) findViewById(R.id.search_item);
		adapter = new GalreLorSearchUsersAdapter(this, arrays);
		searchItem.setAdapter(adapter);
		adapter.setItemListener(this);
	}

	// 返回键
	public void back(View view) {
		finish();
	}

	public void ivSearchIco(View view) {
		 // No empty-input check is made, so a blank field is sent as an empty key.
		 if (NetUtils.checkNetworkInfo(this)) {
			 requestSearchUsers();
		 } else {
		 T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		 }
	}
	
	private void requestSearchUsers() {
		HashMap<String, String> params = new HashMap<String, String>();
		// 搜索关键字
		params.put("key", etSearchContent.getText().toString().trim());
		L.i("post", params.toString());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorSearchUsers.this, "正在搜索中…")).ajax(
				InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_SEARCH, params, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						try {
							arrays.clear();// 每次搜索只显示本次结果
							if (json.getString("status").equals("1")) {
								// optJSONArray returns null when info is missing or not an array.
								// length() then throws, the catch logs it, and the list is left
								// empty.
								JSONArray jsonArray = json.optJSONArray("info");
								int size = jsonArray.length();
								JSONObject jsonObJ = null;
								if (size > 0) {
									for (int i = 0; i < size; i++) {
										HashMap<String, String> item = new HashMap<String, String>();
										// optString fills absent fields with "". An element that
										// is not an object yields null here, and the resulting
										// exception ends the loop, keeping the rows already added.
										jsonObJ = jsonArray.optJSONObject(i);
										item.put("user_id", jsonObJ.optString("user_id"));// 用户ID
										item.put("user_name", jsonObJ.optString("user_name"));// 用户名称
										item.put("sex", jsonObJ.optString("sex"));// 性别
										item.put("avatar", jsonObJ.optString("avatar"));// 用户头像
										arrays.add(item);
									}
								} else {
									// An empty info array shows a no-more-content toast. A status
									// other than "1" shows nothing and leaves the list empty.
									T.show(GalreLorSearchUsers.this, "已无更多内容", 100, R.layout.galrelor_custom_toast_one);
								}
							}
						} catch (Exception e) {
							L.e("Exception", e.toString());
						} finally {
							L.i("json", String.valueOf(json));
							// Runs after any outcome, so the cleared or refilled list is redrawn
							// each time.
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 跳转某个人的相册
	 */
	@Override
	public void userAvatar(int position) {
		Intent intent = new Intent(GalreLorSearchUsers.this, GalreLorUsersAlbum.class);
		// position must be a valid index into arrays. For example, position 2 sends the third
		// row's user_id as the intentUserHID extra.
		intent.putExtra("intentUserHID", arrays.get(position).get("user_id"));
		startActivity(intent);
	}

	@Override
	public void userReleaseImage(int position) {
		
	}
}
