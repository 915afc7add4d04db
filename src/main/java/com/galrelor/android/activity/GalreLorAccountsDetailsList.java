/*
 * Paged list of one account's transaction records. initUI reads intentAccountType and titleid from
 * the launching Intent, styles the title, binds the adapter to the arrays list and loads page 1.
 * Pull-down clears the list and reloads from page 1; pull-up increments page and appends. Each
 * load checks connectivity first, then posts the stored mobile, password, account type and page to
 * the account-detail endpoint. The callback appends the parsed records to arrays and notifies the
 * adapter. isRefresh records whether a pull gesture started the load, so the callback knows to end
 * the pull animation.
 */
package com.galrelor.android.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorAccountsDetailsListAdapter;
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
 * 
 * 功能：账户明细list界面
 * 
 */
public class GalreLorAccountsDetailsList extends GalreLorBaseActivity {

	private TextView tvGalreLorBack;
	private PullToRefreshListView accountDetailsPullRefreshListView;
	private GalreLorAccountsDetailsListAdapter adapter;
	/**
	 * This same list object is handed to the adapter in initView and is afterwards only cleared or
	 * appended to, never reassigned, so notifyDataSetChanged is enough to show changes.
	 */
	private ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>();

	private int titleid = 0;
	private boolean sexBoolean = false;
	/**
	 * Sent as account_type. initUI overwrites this default with getStringExtra, which yields null
	 * if the launching Intent lacks the extra.
	 */
	private String intentAccountType = "";
	/**
	 * Set by either pull gesture and cleared by the callback, which only then calls
	 * onRefreshComplete. The first load from initUI leaves it false.
	 */
	private boolean isRefresh = false;
	/**
	 * 1-based page number sent to the server. Pull-down resets it to 1 and pull-up adds 1.
	 */
	private int page = 1;

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_accounts_details_list);

		sexBoolean = SPUtils.get(GalreLorAccountsDetailsList.this, "sex", "1").equals("1") ? true : false;
		intentAccountType = getIntent().getStringExtra("intentAccountType");
		// 0 when the extra is missing. initTitle passes it straight to setGalreLorTitle, so the
		// caller must supply a valid string resource.
		titleid = getIntent().getIntExtra("titleid", 0);
		initTitle();
		initView();
		initValue();
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}

	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile), titleid);
		setbuMeiNext((TextView) findView(R.id.tv_galrelor_next), R.string.str_submit);
		setGalreLorTitleColor((TextView) findView(R.id.tv_galrelor_tile), sexBoolean ? R.color.galrelor_app_text_man_color
				: R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), sexBoolean ? R.color.galrelor_app_text_man_color
				: R.color.galrelor_app_text_woman_color);

		Resources res = getResources();
		Drawable img_off = res.getDrawable(SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
				: R.drawable.galrelor_icon_woman_return_left);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(img_off, null, null, null);
	}

	private void initView() {
		accountDetailsPullRefreshListView = (PullToRefreshListView) findViewById(R.id.account_details_pull_refresh_listview);
		adapter = new GalreLorAccountsDetailsListAdapter(this, arrays);
		accountDetailsPullRefreshListView.setAdapter(adapter);

		/**
		 * 下拉到底部时，显示数据提示信息
		 */
		accountDetailsPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		accountDetailsPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
		accountDetailsPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
		accountDetailsPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开刷新...");
		// 设置PullRefreshListView上下都可以刷新
		accountDetailsPullRefreshListView.setMode(Mode.BOTH);

		accountDetailsPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// 下拉刷新(将最新的数据加载到Adapter中并显示)
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Clearing and notifying before the request empties the visible list at once.
				// Resetting to page 1 makes the server return the first page again.
				arrays.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				initValue();
			}

			// 上拉加载更多(加载更多的数据加载到Adapter中并显示)
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Incremented before loading. initValue rolls it back if the device is offline, so
				// a retry asks for the same page. Example: page 2, pull up gives 3, offline brings
				// it back to 2.
				page++;
				initValue();
			}

		});
	}

	private void initValue() {
		if (NetUtils.checkNetworkInfo(GalreLorAccountsDetailsList.this)) {
			requestAccountDetails();
		} else {
			T.show(GalreLorAccountsDetailsList.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			// Only undoes a pull-up's increment. Page 1 is the floor, so a failed pull-down or
			// first load stays at 1.
			if (page > 1) {
				page--;
			}
			// Ends the pull animation here, because no callback will run to do it.
			accountDetailsPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 
	 * 请求数据
	 * 
	 */
	private void requestAccountDetails() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Both credentials are read through SPUtils with "0" as the fallback argument. The page is
		// sent as a decimal string.
		params.put("mobile", SPUtils.get(GalreLorAccountsDetailsList.this, "mobile", "0"));
		params.put("password", SPUtils.get(GalreLorAccountsDetailsList.this, "password", "0"));
		params.put("account_type", intentAccountType);
		params.put("page", String.valueOf(page));

		L.d("request", "request-requestAccountDetails=account_type=" + intentAccountType + ", page=" + page);

		// aq is created in the base onCreate before initUI runs, which is why this first request,
		// made from initUI, can use it. The loading dialog is attached to this one ajax call.
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorAccountsDetailsList.this, "正在读取中…"))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_ACCOUNT_DETAIL, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						try {
							// Only status "1" is parsed; any other status adds nothing but still
							// reaches the finally block. A null json or a missing info array
							// throws, and the exception is caught and logged below.
							if (json.optString("status").equals("1")) {
								JSONArray jsonArray = json.optJSONArray("info");
								int size = jsonArray.length();
								// An empty page appends nothing and shows the no-more-content
								// message. Records are appended, so pull-up results follow the
								// earlier pages.
								if (size > 0) {
									for (int i = 0; i < size; i++) {
										// Each record keeps seven fields as strings; optString
										// yields an empty string for any missing key.
										HashMap<String, String> item = new HashMap<String, String>();
										JSONObject jsonObj = jsonArray.optJSONObject(i);
										item.put("msg", jsonObj.optString("msg"));
										item.put("time", jsonObj.optString("time"));
										item.put("money", jsonObj.optString("money"));
										item.put("id", jsonObj.optString("id"));
										item.put("user_id", jsonObj.optString("user_id"));
										item.put("account_type", jsonObj.optString("account_type"));
										item.put("type", jsonObj.optString("type"));
										arrays.add(item);
									}
								} else {
									T.show(GalreLorAccountsDetailsList.this, "已无更多内容", 100, R.layout.galrelor_custom_toast_one);
								}
							}
						} catch (Exception e) {
							L.e("Exception", "Exception-requestAccountDetails=" + e.toString());
						} finally {
							L.i("json", "json-requestAccountDetails=" + json);
							// Runs on success, failure and exception alike, so the list always
							// reflects arrays and any pending pull animation is always ended.
							adapter.notifyDataSetChanged();
							if (isRefresh) {
								isRefresh = false;
								accountDetailsPullRefreshListView.onRefreshComplete();
							}
						}
					}

				});

	}

}
