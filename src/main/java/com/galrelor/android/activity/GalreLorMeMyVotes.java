/*
 * Shows the votes of the account stored in preferences as a pull-to-refresh grid of images, under
 * a header with flower, heart and egg tabs and their counts. initUI builds the screen and sends
 * the first request. Tab clicks, pull-down and pull-up each reset or advance the shared type and
 * page fields and then call requestMeMyVoter. Its AQuery callback appends each returned item (tid
 * and img) to arrays and stores the three counts. In its finally block it writes the counts to the
 * header and ends the refresh animation. Tapping a grid cell opens GalreLorSingleImageAppreciate
 * with that item's tid.
 */
package com.galrelor.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorAppearanceAssociatioAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.AppearanceGridView;
import com.galrelor.android.view.GalreLorMeGalleryList;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * 我的投票
 */
@SuppressLint("ResourceAsColor")
public class GalreLorMeMyVotes extends GalreLorBaseActivity implements View.OnClickListener {
	/**
	 * 更新UI
	 */
	@Override
	public void undateUI(Message msg) {

	}

	/**
	 * Back label; this class only gives it its gender-specific left icon.
	 */
	private TextView tvGalreLorBack;

	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_me_my_votes);
		// A missing key falls back to "1", so the man theme is the default and any other stored
		// value selects the woman theme. This must run before initTitle and initTopView, which
		// both read sexBoolean.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true : false;
		// Inflated before initView because initTopView finds the tab icons and count labels inside
		// topView, and initScrollview adds topView as a list header.
		topView = infalter.inflate(R.layout.galrelor_my_votes_top, null);
		initTitle();
		initView();
		// Runs last because the response callback touches the adapter and the count labels, so
		// those must already exist.
		initValue();

	}

	@Override
	public void regUIEvent() {

	}

	private void initTitle() {

		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		setGalreLorTitle((TextView) findView(R.id.tv_galrelor_tile),
		    R.string.str_my_votes);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorTitleColor(
		    (TextView) findView(R.id.tv_galrelor_tile),
		    sexBoolean ? R.color.galrelor_app_text_man_color
		        : R.color.galrelor_app_text_woman_color);
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
		    !sexBoolean ? R.color.galrelor_app_text_woman_color
		        : R.color.galrelor_app_text_man_color);
		Drawable drawableBack = getResources()
		    .getDrawable(
		        SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left
		            : R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
		// would have an empty rectangle and not appear.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
		    drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
		// Kept in a field so initScrollview can attach the scroll-to-top click to the title.
		tvGalrelorTile = (TextView) findViewById(R.id.tv_galrelor_tile);
	}

	private void initView() {
		initTopView();
		initScrollview();

	}

	private void initScrollview() {

		myVotesPullRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.my_votes_pull_refresh_scrollview);

		tvGalrelorTile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ScrollView) myVotesPullRefreshScrollview.getRefreshableView())
				    .smoothScrollTo(0, 0);
			}
		});
		myVotesGalleryList = (GalreLorMeGalleryList) findViewById(R.id.my_votes_gallery_list);
		// The gallery list only hosts topView as a header; with a null adapter it has no rows of
		// its own, and it is kept from taking focus.
		myVotesGalleryList.setFocusable(false);
		myVotesGalleryList.addHeaderView(topView);
		myVotesGalleryList.setAdapter(null);
		myVotesGridView = (AppearanceGridView) findViewById(R.id.my_votes_grid_view);
		// The adapter is given arrays; later code fills and clears that same list and then
		// notifies the adapter instead of passing it a new one.
		adapter = new GalreLorAppearanceAssociatioAdapter(GalreLorMeMyVotes.this, arrays, 3);
		myVotesGridView.setAdapter(adapter);
		myVotesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
				// position indexes arrays directly, since the grid's cells are built from that
				// list.
				startIntentActivity(position);
			}
		});

		// Labels and BOTH mode are set before the refresh listener is attached.
		initPllRefresh();
		initScrollviewListener();

	}

	/**
	 * 下拉刷新，上拉刷新
	 */
	private void initScrollviewListener() {
		myVotesPullRefreshScrollview
		    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			    @Override
			    public void onPullDownToRefresh(
			        PullToRefreshBase<ScrollView> refreshView) {
				    // Pull-down reloads page 1 of the current type; arrays is cleared first so the
				    // reloaded page replaces the old items instead of being appended after them.
				    UpdateRefreshTime(refreshView);
				    arrays.clear();
				    page = 1;
				    reRequestScroll();
			    }

			    @Override
			    public void onPullUpToRefresh(
			        PullToRefreshBase<ScrollView> refreshView) {
				    UpdateRefreshTime(refreshView);
				    // Pull-up asks for the next page of the same type, for example page 2 after
				    // the first load, and the callback appends those items after the ones already
				    // in arrays.
				    page++;
				    loadMoreScroll();
			    }
		    });
		// 禁止刷新时滚动
		myVotesPullRefreshScrollview.setScrollingWhileRefreshingEnabled(false);
	}

	/**
	 * 重新请求数据
	 */
	private void reRequestScroll() {
		// Both refresh paths send the same request; they differ only in how the caller set arrays
		// and page beforehand.
		requestMeMyVoter();
	}

	/**
	 * 加载更多
	 */
	private void loadMoreScroll() {
		requestMeMyVoter();
	}

	/**
	 * 整体下来刷新头尾view
	 */
	@SuppressWarnings("static-access")
	private void initPllRefresh() {

		// Sets an initial last-updated time so the header shows one before the first pull.
		myVotesPullRefreshScrollview
		    .getLoadingLayoutProxy()
		    .setLastUpdatedLabel(
		        DateUtils.formatDateTime(getApplicationContext(),
		            System.currentTimeMillis(),
		            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
		                | DateUtils.FORMAT_ABBREV_ALL));

		// 设置下拉刷新提示
		myVotesPullRefreshScrollview.getLoadingLayoutProxy().setPullLabel(
		    getResources().getString(R.string.pull_to_refresh_pull_label));

		// 设置正在刷新提示
		myVotesPullRefreshScrollview.getLoadingLayoutProxy()
		    .setRefreshingLabel(
		        getResources().getString(R.string.pull_to_refresh_release_label));

		// 设置松开后进行刷新提示
		myVotesPullRefreshScrollview.getLoadingLayoutProxy()
		    .setReleaseLabel(
		        getResources().getString(R.string.pull_to_refresh_release_label));
		// 设置上下拉刷新方式,both为上下都有
		myVotesPullRefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);

	}

	/**
	 * 初始化头部投票图标，点击切换对应类型的数据
	 */
	private void initTopView() {
		ivMeMyVotesFlowers = (ImageView) topView
		    .findViewById(R.id.iv_me_my_votes_flowers);
		ivMeMyVotesHeart = (ImageView) topView
		    .findViewById(R.id.iv_me_my_votes_heart);
		ivMeMyVotesEgg = (ImageView) topView.findViewById(R.id.iv_me_my_votes_egg);
		// Flowers is the tab selected at start, matching the initial type "1", so only its icon
		// gets the gender-coloured drawable.
		ivMeMyVotesFlowers
		    .setBackgroundResource(sexBoolean ? R.drawable.galrelor_icon_filter_title_flowers_man
		        : R.drawable.galrelor_icon_filter_title_flowers_woman);
		ivMeMyVotesHeart
		    .setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_moren);
		ivMeMyVotesEgg.setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_moren);

		ivMeMyVotesFlowers.setOnClickListener(this);
		ivMeMyVotesHeart.setOnClickListener(this);
		ivMeMyVotesEgg.setOnClickListener(this);

		tvMeMyVotesHeartCount = (TextView) topView
		    .findViewById(R.id.tv_me_my_votes_heart_count);
		tvMeMyVotesFlowersCount = (TextView) topView
		    .findViewById(R.id.tv_me_my_votes_flowers_count);
		tvMeMyVotesEggCount = (TextView) topView
		    .findViewById(R.id.tv_me_my_votes_egg_count);

	}

	/**
	 * 刷新完成更新刷新时间
	 */
	@SuppressWarnings("rawtypes")
	private void UpdateRefreshTime(PullToRefreshBase refreshView) {
		// Formats the current moment with date, time and abbreviated names.
		String label = DateUtils.formatDateTime(getApplicationContext(),
		    System.currentTimeMillis(),
		    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
		        | DateUtils.FORMAT_ABBREV_ALL);

		// 更新刷新
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

	}

	private void startIntentActivity(int position) {
		Intent intent = new Intent(this, GalreLorSingleImageAppreciate.class);
		// The value is the tid string that the request callback stored for this item.
		intent.putExtra("intentTid", arrays.get(position).get("tid"));
		startActivity(intent);
	}

	/**
	 * 获取数据
	 */
	private void initValue() {

		// 检查网络信息
		if (NetUtils.checkNetworkInfo(GalreLorMeMyVotes.this)) {
			// Without a network connection no request is sent; only the toast is shown, and the
			// grid and counts stay as the layout left them.
			requestMeMyVoter();

		} else {

			T.show(GalreLorMeMyVotes.this, "网络连接失败", 100,
			    R.layout.galrelor_custom_toast_one);
		}

	}

	/**
	 * 发送请求
	 */
	private void requestMeMyVoter() {

		// Sends the stored mobile and password (each "0" when absent) with the current type and
		// page, so the caller must set both fields before calling.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(this, "mobile", "0"));
		params.put("password", SPUtils.get(this, "password", "0"));
		params.put("type", String.valueOf(type));
		params.put("page", String.valueOf(page));
		L.d("request", "type=" + type + ", page=" + page);
		// AQuery shows this loading dialog while the request runs.
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…"));
		aq.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_MY_POLL, params, JSONObject.class,
		    new AjaxCallback<JSONObject>() {

			    @Override
			    @SuppressWarnings("static-access")
			    public void callback(String url, JSONObject json, AjaxStatus status) {
				    super.callback(url, json, status);
				    // A null json, such as after a failed request, or a missing info or list makes
				    // parsing throw. The exception is only logged, and finally still runs.
				    try {
					    // Only status "1" counts as success. Any other status leaves arrays and
					    // the stored counts unchanged, though finally still updates the header.
					    if (json.optString("status").equals("1")) {
						    JSONObject jsonObject = json.optJSONObject("info");
						    JSONArray jsonArray = jsonObject.optJSONArray("list");

						    // Overwritten on every successful response, so the header always shows
						    // the counts from the latest page.
						    fieldFlowersNum = jsonObject.optString("flowers_num");
						    fieldHeartNum = jsonObject.optString("heart_num");
						    fieldEggNum = jsonObject.optString("egg_num");

						    int size = jsonArray.length();
						    // An empty list only shows the no-more-content toast. After a tab
						    // switch or pull-down this leaves the grid empty, because arrays was
						    // cleared before the request.
						    if (size > 0) {
							    for (int i = 0; i < size; i++) {
								    HashMap<String, String> item = new HashMap<String, String>();
								    JSONObject jsonObj = jsonArray.optJSONObject(i);
								    item.put("tid", jsonObj.optString("tid"));
								    item.put("img", jsonObj.optString("img"));
								    arrays.add(item);
							    }
							    if (arrays.size() > 0) {
								    adapter.notifyDataSetChanged();
							    }

						    } else {
							    T.showLong(GalreLorMeMyVotes.this, "已无更多内容");
						    }

					    }
				    } catch (Exception e) {
					    L.e("Exception", e.toString());
				    } finally {
					    L.i("json", String.valueOf(json));
					    // Runs on success and failure alike, so the pull-to-refresh view always
					    // leaves its refreshing state.
					    initViewValue();
				    }
			    }

		    });
	}

	/**
	 * 更新数据
	 */
	private void initViewValue() {

		// Shows the counts from the last successful response, or "0" if none has arrived yet.
		aq.id(tvMeMyVotesFlowersCount).text(fieldFlowersNum);
		aq.id(tvMeMyVotesHeartCount).text(fieldHeartNum);
		aq.id(tvMeMyVotesEggCount).text(fieldEggNum);
		adapter.notifyDataSetInvalidated();
		// Call onRefreshComplete when the list has been refreshed.
		myVotesPullRefreshScrollview.onRefreshComplete();
	}

	/**
	 * Grid items, each a map with "tid" and "img". Cleared on tab switch and pull-down, and
	 * appended to by each successful response.
	 */
	private ArrayList<HashMap<String, String>> arrays = new ArrayList<HashMap<String, String>>();
	private GalreLorAppearanceAssociatioAdapter adapter;
	private AppearanceGridView myVotesGridView;
	private GalreLorMeGalleryList myVotesGalleryList;
	private PullToRefreshScrollView myVotesPullRefreshScrollview;
	private ImageView ivMeMyVotesFlowers, ivMeMyVotesHeart, ivMeMyVotesEgg;
	// 收到的花、鸡蛋、心数量
	private TextView tvMeMyVotesFlowersCount, tvMeMyVotesHeartCount,
	    tvMeMyVotesEggCount;
	private TextView tvGalrelorTile;
	// 数据
	private String fieldFlowersNum = "0", fieldHeartNum = "0", fieldEggNum = "0";

	/**
	 * Vote category sent as type: "1" flowers, "2" heart, "3" egg, as set by the header tabs.
	 */
	private String type = "1";
	/**
	 * 1-based page number. Reset to 1 on tab switch or pull-down, and incremented before each
	 * pull-up request.
	 */
	private int page = 1;
	private View topView;
	private boolean sexBoolean = false;

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		// A tab click highlights that tab's icon in the gender colour and resets the other two to
		// their default icons. It then clears the items and reloads page 1 of that type.
		switch (viewid) {
			case R.id.iv_me_my_votes_flowers:
				ivMeMyVotesFlowers
				    .setBackgroundResource(sexBoolean ? R.drawable.galrelor_icon_filter_title_flowers_man
				        : R.drawable.galrelor_icon_filter_title_flowers_woman);
				ivMeMyVotesHeart
				    .setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_moren);
				ivMeMyVotesEgg
				    .setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_moren);
				arrays.clear();
				type = "1";
				page = 1;
				reRequestScroll();
				break;
			case R.id.iv_me_my_votes_heart:
				ivMeMyVotesHeart
				    .setBackgroundResource(sexBoolean ? R.drawable.galrelor_icon_filter_title_heart_man
				        : R.drawable.galrelor_icon_filter_title_heart_woman);
				ivMeMyVotesFlowers
				    .setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_moren);
				ivMeMyVotesEgg
				    .setBackgroundResource(R.drawable.galrelor_icon_filter_title_egg_moren);

				arrays.clear();
				type = "2";
				page = 1;
				reRequestScroll();
				break;
			case R.id.iv_me_my_votes_egg:
				ivMeMyVotesEgg.setBackgroundResource(sexBoolean ? R.drawable.galrelor_icon_filter_title_egg_man
				    : R.drawable.galrelor_icon_filter_title_egg_woman);
				ivMeMyVotesHeart
				    .setBackgroundResource(R.drawable.galrelor_icon_filter_title_heart_moren);
				ivMeMyVotesFlowers
				    .setBackgroundResource(R.drawable.galrelor_icon_filter_title_flowers_moren);

				arrays.clear();
				type = "3";
				page = 1;
				reRequestScroll();
				break;

			default:
				break;
		}

	}

}
