/*
 * Shows a paged, pull-to-refresh list of notification entries fetched from the server for the type
 * given in the starting intent. initUI reads the stored "sex" preference and the "intentType"
 * extra, then calls initTitle, initView and initValue in that order. That order matters because
 * initValue's response callback uses the adapter and list view that initView creates. The pull
 * handlers change page and isRefresh before calling initValue, which either sends the request or,
 * when offline, rolls the page back. Each response entry is appended as a string map to arrays,
 * the same list the adapter was built on, so rows pile up across pages until a pull down clears
 * them.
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
import com.galrelor.android.adapter.GalreLorMessageNotificationAdapter;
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

/**
 * 个人信息-系统通知
 */
@SuppressLint("ResourceAsColor")
public class GalreLorMessageNotification extends GalreLorBaseActivity implements GalreLorMessageItemListener {

	/**
	 * True when the stored "sex" value is "1", which is also the default when nothing is stored;
	 * true selects the man-named colours and icon, false the woman-named ones.
	 */
	private boolean sexBoolean = false;
	private TextView tvGalreLorBack;
	private PullToRefreshListView messageNotificationPullRefreshListView;
	private GalreLorMessageNotificationAdapter adapter;
	/**
	 * Backing rows shared with the adapter; each map holds the avatar, username, msg, time, img
	 * and user_id strings of one server entry, and the positions given to userAvatar index into
	 * this list.
	 */
	private ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>();
	/**
	 * Sent as the "type" request field; it comes from the intent extra, so it is null when the
	 * starter passes none.
	 */
	private String intentType = "";
	/**
	 * Set by either pull gesture so the response callback knows it must end the pull animation;
	 * the callback clears it again.
	 */
	private boolean isRefresh = false;
	/**
	 * One-based page number sent with each request; pull down resets it to 1 and pull up adds one.
	 */
	private int page = 1;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_message_notification);
		sexBoolean = SPUtils.get(GalreLorMessageNotification.this, "sex", "1").equals("1") ? true : false;
		intentType = getIntent().getStringExtra("intentType");

		// initValue must come last, since its callback notifies the adapter and list that initView
		// sets up.
		initTitle();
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
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), R.string.str_message_notification);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), sexBoolean == false ? R.color.galrelor_app_text_woman_color : R.color.galrelor_app_text_man_color);
		// Reads the preference again instead of using sexBoolean; both give the man icon for "1".
		Drawable drawableBack = getResources().getDrawable(SPUtils.get(GalreLorMessageNotification.this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set here
		// to its minimum size.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	private void initView() {

		messageNotificationPullRefreshListView = (PullToRefreshListView) findViewById(R.id.message_notification_pull_refresh_listview);
		// The adapter holds this same list instance, so rows added to arrays later appear after
		// notifyDataSetChanged.
		adapter = new GalreLorMessageNotificationAdapter(this, arrays);
		messageNotificationPullRefreshListView.setAdapter(adapter);

		adapter.setItemListener(this);

		// The last-updated label is set once, to the time the view is built.
		messageNotificationPullRefreshListView.getLoadingLayoutProxy().
		setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME |
				DateUtils.FORMAT_SHOW_DATE |
				DateUtils.FORMAT_ABBREV_ALL));

		messageNotificationPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		messageNotificationPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
		messageNotificationPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开刷新...");
		// BOTH enables pull down to reload from page 1 and pull up to load the next page.
		messageNotificationPullRefreshListView.setMode(Mode.BOTH);

		messageNotificationPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// The old rows are removed and the adapter notified before the request, so they do
				// not stay on screen while the first page loads.
				arrays.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				initValue();

			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				isRefresh = true;
				// Leaves page one higher, e.g. 2 becomes 3; initValue steps it back if the request
				// cannot be sent.
				page = page += 1;

				initValue();
			}
		});
	}

	private void initValue() {
		if (NetUtils.checkNetworkInfo(GalreLorMessageNotification.this)) {
			requestNotification();
		} else {
			T.show(GalreLorMessageNotification.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			// Undoes the pull-up increment so the next pull up asks for the same page again; page
			// 1 is never lowered.
			if (page > 1) {
				page--;
			}
			// No request was sent, so no callback will end the pull animation; it is ended here.
			messageNotificationPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void userAvatar(int position) {
		Intent intent = new Intent(GalreLorMessageNotification.this, GalreLorUsersAlbum.class);
		// Passes the user_id string of the tapped row; position must be a valid index into arrays.
		intent.putExtra("intentUserHID", arrays.get(position).get("user_id"));
		startActivity(intent);
	}

	@Override
	public void userReleaseImage(int position) {

	}

	private void requestNotification() {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// The stored login fields go with every request, with "0" as the fallback when none is
		// stored.
		params.put("mobile", SPUtils.get(GalreLorMessageNotification.this, "mobile", "0"));
		params.put("password", SPUtils.get(GalreLorMessageNotification.this, "password", "0"));
		params.put("type", intentType);
		// page is read when the request is built, after the pull handler has already changed it.
		params.put("page", String.valueOf(page));

		L.d("request", "request-requestMessage=type=" + intentType + ", page=" + page);

		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorMessageNotification.this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_MMS_LIST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					// If json is null, this call throws and the catch logs it. Only status "1"
					// adds rows; any other status leaves arrays unchanged, but the finally block
					// still runs.
					if (json.optString("status").equals("1")) {
						JSONArray jsonArray = json.optJSONArray("info");
						// optJSONArray returns null when "info" is missing or is not an array;
						// length() then throws, and the exception is logged below.
						int length = jsonArray.length();
						if (length > 0) {
							// Each entry becomes one map appended at the end, so page 2 rows
							// follow page 1 rows. If an entry fails, the rows added before it
							// stay.
							for (int i = 0; i < length; i++) {
								HashMap<String, String> item = new HashMap<String, String>();
								JSONObject jsonObj = jsonArray.optJSONObject(i);
								item.put("avatar", jsonObj.optString("avatar"));
								item.put("username", jsonObj.optString("username"));
								item.put("msg", jsonObj.optString("msg"));
								item.put("time", jsonObj.optString("time"));
								item.put("img", jsonObj.optString("img"));
								item.put("user_id", jsonObj.optString("user_id"));

								arrays.add(item);
							}
						}
					}
				} catch (Exception e) {
					L.e("Exception", "Exception-requestMessage=" + e.toString());
				} finally {
					L.i("json", "json-requestMessage=" + json);
					// Runs after success, a non-"1" status or an exception alike, so the list
					// redraws and any pending pull gesture is ended.
					adapter.notifyDataSetChanged();
					// Only the pull handlers set isRefresh, so the first load from initUI does not
					// call onRefreshComplete.
					if (isRefresh) {
						isRefresh = false;
						messageNotificationPullRefreshListView.onRefreshComplete();
					}
				}
			}
		});
	}

}
