/*
 * Shows a paged, pull-to-refresh list of entries for one kind of item, chosen by the "intentType"
 * extra, with a title picked by the "intentTitleid" extra. initUI reads the "sex" preference and
 * both extras, then runs initTitle, initView and initValue in that order. initView sets the title
 * through switchTitle, binds the adapter to arrays and installs the pull handlers. Those handlers
 * change page and isRefresh, then call initValue, which sends the request or rolls the page back
 * when offline. The response callback appends one map per entry, including a "tid" that
 * userReleaseImage passes on, and ends any pull gesture. An empty page shows a "no more content"
 * toast.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorMessagePublicsGridViewAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

@SuppressLint("ResourceAsColor")
public class GalreLorMessagePublicGridView extends GalreLorBaseActivity implements GalreLorMessageItemListener {

	/**
	 * True when the stored "sex" value is "1" (also the default when unset); it picks the
	 * man-named colour resources, otherwise the woman-named ones.
	 */
	private boolean sexBoolean = false;
	/**
	 * Selects the title in switchTitle; 0, the default when the extra is absent, matches no case.
	 */
	private int intentTitleid = 0;
	private TextView tvGalreLorBack;
	private int page = 1;
	private PullToRefreshListView messagePullRefreshListView;
	private GalreLorMessagePublicsGridViewAdapter adapter;
	private String intentType = "";
	/**
	 * Set by either pull gesture so the callback ends the pull animation; the callback clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Rows shared with the adapter; each map carries avatar, username, msg, time, img, user_id and
	 * tid strings, and item positions index into it.
	 */
	private ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>();

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_message_public_item_view);
		sexBoolean = SPUtils.get(GalreLorMessagePublicGridView.this, "sex", "1").equals("1") ? true : false;
		intentTitleid = getIntent().getIntExtra("intentTitleid", 0);
		intentType = getIntent().getStringExtra("intentType");

		initTitle();
		// initValue has to run after initView, whose adapter and list view its callback uses.
		initView();
		initValue();
	}

	@Override
	public void regUIEvent() {

	}

	@SuppressLint("ResourceAsColor")
	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		// Unlike the other screens, initTitle sets no title text here; switchTitle does that from
		// initView.
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), sexBoolean == false ? R.color.galrelor_app_text_woman_color : R.color.galrelor_app_text_man_color);
		Drawable drawableBack = getResources().getDrawable(SPUtils.get(GalreLorMessagePublicGridView.this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void initView() {
		// Must run while the layout is set, since it looks up the title view.
		switchTitle();
		messagePullRefreshListView = (PullToRefreshListView) findViewById(R.id.message_pull_refresh_listview);
		adapter = new GalreLorMessagePublicsGridViewAdapter(this, arrays);
		messagePullRefreshListView.setAdapter(adapter);

		adapter.setItemListener(this);

		messagePullRefreshListView.getLoadingLayoutProxy().
		setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME |
				DateUtils.FORMAT_SHOW_DATE |
				DateUtils.FORMAT_ABBREV_ALL));

		messagePullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		messagePullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
		messagePullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开刷新...");
		// BOTH allows pull down, which reloads from page 1, and pull up, which loads the next
		// page.
		messagePullRefreshListView.setMode(Mode.BOTH);

		messagePullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Clearing and notifying before the request keeps old rows from showing while page
				// 1 loads.
				arrays.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				initValue();

			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				isRefresh = true;
				// Raises page by one, e.g. 1 to 2; initValue lowers it again if offline.
				page = page += 1;

				initValue();
			}
		});
	}

	private void switchTitle() {
		// 1, 2 and 3 map to the three title strings; any other value leaves the title text as the
		// layout has it.
		switch (intentTitleid) {
		case 1:
			setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_message_flowers);
			break;
		case 2:
			setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_message_hearts);
			break;
		case 3:
			setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_message_eggs);
			break;

		default:
			break;
		}
	}

	private void initValue() {
		if (NetUtils.checkNetworkInfo(GalreLorMessagePublicGridView.this)) {
			requestMessage();
		} else {
			T.show(GalreLorMessagePublicGridView.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			// Rolls back the pull-up increment, so a later pull up retries the same page; page
			// never drops below 1.
			if (page > 1) {
				page--;
			}
			// No callback will run for an unsent request, so the pull animation is ended here.
			messagePullRefreshListView.onRefreshComplete();
		}
	}

	private void requestMessage() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// The stored login values go in each request, "0" when absent.
		params.put("mobile", SPUtils.get(GalreLorMessagePublicGridView.this, "mobile", "0"));
		params.put("password", SPUtils.get(GalreLorMessagePublicGridView.this, "password", "0"));
		params.put("type", intentType);
		params.put("page", String.valueOf(page));

		L.d("request", "request-requestMessage=type=" + intentType + ", page=" + page);

		// The request uses the same endpoint as the other message screens; only the "type" field
		// and page number set what comes back.
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorMessagePublicGridView.this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_MMS_LIST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					// A null json makes this throw, which the catch logs; a status other than "1"
					// adds nothing but still reaches the finally block.
					if (json.optString("status").equals("1")) {
						JSONArray jsonArray = json.optJSONArray("info");
						// When "info" is missing or not an array, optJSONArray gives null and
						// length() throws into the catch.
						int length = jsonArray.length();
						if (length > 0) {
							for (int i = 0; i < length; i++) {
								HashMap<String, String> item = new HashMap<String, String>();
								JSONObject jsonObj = jsonArray.optJSONObject(i);
								item.put("avatar", jsonObj.optString("avatar"));
								item.put("username", jsonObj.optString("username"));
								item.put("msg", jsonObj.optString("msg"));
								item.put("time", jsonObj.optString("time"));
								item.put("img", jsonObj.optString("img"));
								item.put("user_id", jsonObj.optString("user_id"));
								// tid is kept so userReleaseImage can open the matching item.
								item.put("tid", jsonObj.optString("tid"));

								// Appends after existing rows, so pages accumulate in request
								// order.
								arrays.add(item);
							}
						} else {
							// Shown for an empty "info" array on any page, including page 1; page
							// itself is not rolled back.
							T.showLong(GalreLorMessagePublicGridView.this, "已无更多内容");
						}
					}
				} catch (Exception e) {
					L.e("Exception", "Exception-requestMessage=" + e.toString());
				} finally {
					L.i("json", "json-requestMessage=" + json);
					// Runs whether parsing succeeded, was skipped or threw, so the list always
					// redraws.
					adapter.notifyDataSetChanged();
					// Only a pull gesture sets isRefresh, so the initial load never calls
					// onRefreshComplete.
					if (isRefresh) {
						isRefresh = false;
						messagePullRefreshListView.onRefreshComplete();
					}
				}
			}
		});
	}

	@Override
	public void userAvatar(int position) {
		Intent intent = new Intent(GalreLorMessagePublicGridView.this, GalreLorUsersAlbum.class);
		// Sends the tapped row's user_id; position must be within arrays.
		intent.putExtra("intentUserHID", arrays.get(position).get("user_id"));
		startActivity(intent);
	}

	@Override
	public void userReleaseImage(int position) {
		Intent intent = new Intent(GalreLorMessagePublicGridView.this, GalreLorSingleImageAppreciate.class);
		// Sends the tapped row's tid, which is an empty string when the entry had none, since
		// optString gives "" for missing keys.
		intent.putExtra("intentTid", arrays.get(position).get("tid"));
		startActivity(intent);
	}

}
