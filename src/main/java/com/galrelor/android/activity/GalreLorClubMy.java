/*
 * Shows a club's photos in one of two layouts: a paged pull-to-refresh list sorted by "time", and
 * a "flowers" pull-to-refresh scroll view with a large top image above one list and three grids.
 * The intent extra "cubleType" picks the endpoint: "my_cuble" sends the stored mobile, password
 * and user id to /club/my_club, and any other value sends the stored sex to /club/bmclub. Both
 * layouts share the fields page and pai, which every request sends. The refresh listeners and
 * filter clicks set those fields before calling a request method, and each AQuery callback fills
 * its backing lists, notifies the adapters and ends the refresh animation. A header view holds
 * four filter buttons: their backgrounds mark the active filter, and their clicks switch layouts
 * or open the location map with the last "info" array received.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorAppearanceAssociatioAdapter;
import com.galrelor.android.adapter.GalreLorClubGalleryAdapter;
import com.galrelor.android.adapter.GalreLorPublicClubAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.AppearanceGridView;
import com.galrelor.android.view.AppearanceListView;
import com.galrelor.android.view.GalreLorMeGalleryList;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.galrelor.android.view.tag.TagInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * Receives clicks from the four header filter buttons, row events from the time-list adapter, and
 * item and ad clicks from the top list adapter of the flowers layout.
 */
public class GalreLorClubMy extends GalreLorBaseActivity implements OnClickListener, MeGallertListener, OneTwoAdvOnClickItem {

	/**
	 * Inflated once in initTitle and added as a header to both lists, so initTitle must run before
	 * initTopView, initList and initScrollview read it.
	 */
	private View myClubTopView;
	private GalreLorClubGalleryAdapter adapter;

	private PullToRefreshListView myClubPullRefreshListview;
	private GalreLorMeGalleryList myClubList;

	private PullToRefreshScrollView myClubPullRefreshScrollview;
	private ImageView ivPublicFilterImageTime, ivPublicFilterImageGrid, ivClubImage, ivCubleType, ivPublicFilterImageLocation;
	private ImageView ivPublicFilterImageLocationTime;
	/**
	 * Rows of the time list, one map per server item holding string fields plus a "tag" list of
	 * TagInfo. Pull-down and the time filter clear it before reloading, and pull-up appends to it.
	 */
	private ArrayList<HashMap<String, Object>> arraysTime = new ArrayList<HashMap<String, Object>>();

	private GalreLorPublicClubAdapter adaptera;
	private GalreLorAppearanceAssociatioAdapter adapterd, adaptere, adapterf;
	/**
	 * Backs the top list of the flowers layout and holds items 1 and 2 of page one; arraysd,
	 * arrayse and arraysf hold items 3-6, 7-15 and 16-31, and later pages append only to arraysf.
	 */
	private ArrayList<HashMap<String, Object>> arrays = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, String>> arraysd = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arrayse = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arraysf = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arraysAdv = new ArrayList<HashMap<String, String>>();
	private AppearanceListView appearanceListView;
	private AppearanceGridView appearanceGridViewd, appearanceGridViewe, appearanceGridViewf;
	private LinearLayout linearClubOne;
	private LinearLayout.LayoutParams paramsa;
	/**
	 * Holds the last "info" array from requestLocationData or requestAppearanceAssociatio and is
	 * passed as a string to the map screen. It stays null until one of those requests returns
	 * status "1".
	 */
	private JSONArray locationJSONArray;

	private String intentTid = "";
	private TextView tvGalreLorBack, tvGalrelorNext;
	/**
	 * page is 1-based and pai is the sort key sent to the server ("time" or "flowers"); pai also
	 * decides which view the club-type icon scrolls.
	 */
	private int page = 1;
	private String pai = "time";
	/**
	 * firstBoolean stays true until requestLocationData gets status "1", so initValue keeps
	 * requesting location data until one request succeeds.
	 */
	private boolean isDownRefresh = false, isLoadMoreRefresh = false, firstBoolean = true;
	private String cubleType = "";
	/**
	 * Set in onStop and read in onResume to restore the time-filter highlight after the screen
	 * comes back.
	 */
	private boolean isStop = false;
	private boolean sexBoolean = false;

	/**
	 * Item 0 of page one in the flowers layout, whose "img" fills ivClubImage. Until that page
	 * arrives it is empty, so initViewValue's get("img") throws and the error is caught.
	 */
	private JSONObject onejson = new JSONObject();

	@Override
	public void initUI() {

		setContentView(R.layout.galrelor_my_club);
		// True when the stored "sex" is "1", which is also the default when nothing is stored; it
		// picks the man or woman colours.
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true : false;
		// The launching intent must carry "cubleType", because the equals calls below are made on
		// this value.
		cubleType = getIntent().getStringExtra("cubleType");
		paramsa = new LinearLayout.LayoutParams(ScreenUtils.displayWidth, ScreenUtils.displayWidth);
		// Any club other than the user's own starts in flowers order. initValue still runs the
		// list request, so that first list load is sent with pai=flowers.
		if (!cubleType.equals("my_cuble")) {
			pai = "flowers";
		}
		// Order matters: initTitle inflates the header that initView attaches, and initValue
		// starts requests whose callbacks touch the views and adapters built before it.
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

		// Inflated with no parent; the same instance is later added as a header to both the
		// pull-to-refresh list and myClubList.
		myClubTopView = infalter.inflate(R.layout.galrelor_layout_club_top, null);
		ivCubleType = (ImageView) findView(R.id.iv_cuble_type);
		ivCubleType.setBackgroundResource(SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.buemi_icon_my_club_man
				: R.drawable.buemi_icon_my_club_woman);
		// Tapping the club-type icon scrolls the active layout back up: the scroll view to (0,0)
		// when pai is "flowers", the inner ListView to position 1 when pai is "time".
		ivCubleType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pai.equals("flowers")) {
					myClubPullRefreshScrollview.getRefreshableView().smoothScrollTo(0, 0);
				}
				if (pai.equals("time")) {
					myClubPullRefreshListview.getRefreshableView().smoothScrollToPosition(1);
				}
			}
		});

		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		tvGalrelorNext = (TextView) findView(R.id.tv_galrelor_next);
		enableView(findView(R.id.tv_galrelor_next));

		TextView titile = (TextView) findView(R.id.tv_galrelor_tile);
		setGalreLorTitle(titile, cubleType.equals("my_cuble") ? R.string.str_my_club : R.string.str_ayumi_club);

		View viewUnderline = findView(R.id.view_galrelor_underline);
		setGalreLorUnderlineBackground(viewUnderline, sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);

		int id = SPUtils.get(this, "sex", "1").equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left;
		Drawable drawableBack = getResources().getDrawable(id);
		// setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
		// its intrinsic minimum size first.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);

	}

	private void initView() {

		initTopView();
		initList();
		initScrollview();
	}

	private void initList() {

		myClubPullRefreshListview = (PullToRefreshListView) findViewById(R.id.my_club_pull_refresh_listview);
		adapter = new GalreLorClubGalleryAdapter(this, arraysTime);
		myClubPullRefreshListview.setAdapter(adapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		myClubPullRefreshListview.setMode(Mode.BOTH);
		myClubPullRefreshListview.getLoadingLayoutProxy().setLastUpdatedLabel(
				DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
		myClubPullRefreshListview.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		myClubPullRefreshListview.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		myClubPullRefreshListview.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));

		myClubPullRefreshListview.getRefreshableView().addHeaderView(myClubTopView);
		// The adapter calls back into itemImage, itemShare, itemCollapse and the other listener
		// methods with a row position.
		adapter.setItemListener(this);

		myClubPullRefreshListview.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				UpdateRefreshTime(refreshView);
				pai = "time";
				page = 1;
				arraysTime.clear();
				reRequestList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				UpdateRefreshTime(refreshView);
				page = page + 1;
				pai = "time";
				loadMoreList();
			}
		});
	}

	/**
	 * Stamps the pull header with the current date and time in abbreviated form.
	 */
	private void UpdateRefreshTime(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Builds the flowers layout. The four adapters keep references to the list fields, so the
	 * request callbacks must change those lists in place and then notify, never assign new list
	 * objects.
	 */
	private void initScrollview() {
		myClubList = (GalreLorMeGalleryList) findViewById(R.id.my_club_list);
		myClubList.setFocusable(false);
		myClubList.addHeaderView(myClubTopView);
		myClubList.setAdapter(null);

		myClubPullRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.my_club_pull_refresh_scrollview);
		// Hidden at start; the grid filter button makes it visible and hides the time list.
		myClubPullRefreshScrollview.setVisibility(View.GONE);
		initPllRefresh();
		myClubPullRefreshScrollview.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				arrays.clear();
				arraysd.clear();
				arrayse.clear();
				arraysf.clear();
				arraysAdv.clear();

				page = 1;
				pai = "flowers";
				reRequestScroll();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = page + 1;
				pai = "flowers";
				loadMoreScroll();
			}
		});

		linearClubOne = (LinearLayout) findViewById(R.id.linear_club_one);
		// A square of display width by display width; initViewValue resizes the top image to the
		// same square.
		linearClubOne.setLayoutParams(paramsa);

		ivClubImage = (ImageView) findViewById(R.id.iv_club_image);
		appearanceListView = (AppearanceListView) findViewById(R.id.appearance_list_view_a);

		appearanceGridViewd = (AppearanceGridView) findViewById(R.id.appearance_grid_view_d);
		appearanceGridViewe = (AppearanceGridView) findViewById(R.id.appearance_grid_view_e);
		appearanceGridViewf = (AppearanceGridView) findViewById(R.id.appearance_grid_view_f);

		adaptera = new GalreLorPublicClubAdapter(this, arrays);
		adaptera.setOnClickOneTwoAdv(this);
		adapterd = new GalreLorAppearanceAssociatioAdapter(this, arraysd, 2);
		adaptere = new GalreLorAppearanceAssociatioAdapter(this, arrayse, 3);
		adapterf = new GalreLorAppearanceAssociatioAdapter(this, arraysf, 4);

		appearanceListView.setFocusable(false);
		appearanceGridViewd.setFocusable(false);
		appearanceGridViewe.setFocusable(false);
		appearanceGridViewf.setFocusable(false);
		appearanceListView.setAdapter(adaptera);
		appearanceGridViewd.setAdapter(adapterd);
		appearanceGridViewe.setAdapter(adaptere);
		appearanceGridViewf.setAdapter(adapterf);

		initItemClickListener();
	}

	private void initPllRefresh() {

		myClubPullRefreshScrollview.getLoadingLayoutProxy().setLastUpdatedLabel(
				DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));

		myClubPullRefreshScrollview.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));

		myClubPullRefreshScrollview.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_release_label));

		myClubPullRefreshScrollview.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));

		myClubPullRefreshScrollview.setMode(Mode.BOTH);
		// Blocks scrolling while a refresh is running.
		myClubPullRefreshScrollview.setScrollingWhileRefreshingEnabled(false);

	}

	/**
	 * Looks up the four filter buttons inside the shared header, highlights time as the starting
	 * filter, gives the others their "moren" backgrounds, and routes every click to onClick.
	 */
	private void initTopView() {
		ivPublicFilterImageTime = (ImageView) myClubTopView.findViewById(R.id.iv_public_filter_image_time);
		ivPublicFilterImageTime.setBackgroundResource(SPUtils.get(this, "sex", "0").equals("1") ? R.drawable.buemi_icon_fileter_title_time_man : R.drawable.buemi_icon_fileter_title_time_woman);
		ivPublicFilterImageGrid = (ImageView) myClubTopView.findViewById(R.id.iv_public_filter_image_grid);
		ivPublicFilterImageGrid.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
		ivPublicFilterImageLocation = (ImageView) myClubTopView.findViewById(R.id.iv_public_filter_image_location);
		ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
		ivPublicFilterImageLocationTime = (ImageView) myClubTopView.findViewById(R.id.iv_public_filter_image_location_time);
		ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
		ivPublicFilterImageTime.setOnClickListener(this);
		ivPublicFilterImageGrid.setOnClickListener(this);
		ivPublicFilterImageLocation.setOnClickListener(this);
		ivPublicFilterImageLocationTime.setOnClickListener(this);
	}

	private void initValue() {

		// With no network only a toast is shown and no request is sent.
		if (NetUtils.checkNetworkInfo(this)) {
			requestClubeGalleryTime();
			if (firstBoolean) {
				requestLocationData();
			}
		} else {
			T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		}

	}


	/**
	 * Reload and load-more both use the same request; only the page value and the list clearing
	 * done by the listener differ.
	 */
	private void reRequestList() {
		initValue();
	}

	private void loadMoreList() {
		initValue();
	}

	/**
	 * Both flowers paths share one request, whose callback branches on page.
	 */
	private void reRequestScroll() {
		requestAppearanceAssociatio();
	}

	private void loadMoreScroll() {
		requestAppearanceAssociatio();
	}

	// Copy of the request params without the password, for logging.
	private String paramsForLog(HashMap<String, Object> params) {
		// The copy is shallow, so removing "password" changes only the logged map and not the map
		// that is sent.
		HashMap<String, Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("password");
		return logParams.toString();
	}

	/**
	 * Loads one page of the time list for the current pai and page, showing a loading dialog
	 * through aq.progress while the request runs.
	 */
	private void requestClubeGalleryTime() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		String url;
		if (cubleType.equals("my_cuble")) {

			params.put("mobile", SPUtils.get(this, "mobile", "0"));
			params.put("password", SPUtils.get(this, "password", "0"));
			params.put("user_id", SPUtils.get(this, "user_id", ""));
			url = "/club/my_club?";
		} else {
			params.put("sex", SPUtils.get(this, "sex", "1"));
			url = "/club/bmclub?";
		}
		params.put("pai", pai);
		params.put("page", String.valueOf(page));
		L.d("reqeust", "reqeust-requestClubeGalleryTime" + paramsForLog(params));
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);
						// Stays empty unless a non-empty page is parsed, so the label set in
						// finally then shows only the suffix; for example, a count of "12" gives
						// "12人".
						String count = "";
						try {

							// If the request fails, json is null and this line throws. The catch
							// logs it, and finally still updates the label and ends both refresh
							// animations.
							if (json.optString("status").equals("1")) {

								JSONArray jsonArray = json.optJSONArray("info");
								int size = jsonArray.length();
								if (size > 0) {
									// The total is read only from the first item of the page.
									count = jsonArray.optJSONObject(0).optString("count");
									// Each item becomes a map of its string fields plus three
									// TagInfo objects built from x, y and colour strings.
									// Double.valueOf and Integer.valueOf throw on empty or
									// non-numeric text, which ends the loop in catch and keeps
									// only the rows added before that item.
									for (int i = 0; i < size; i++) {
										List<TagInfo> tagInfoList = new ArrayList<TagInfo>();
										HashMap<String, Object> params = new HashMap<String, Object>();
										JSONObject jonObj = jsonArray.optJSONObject(i);
										params.put("name", jonObj.optString("name"));
										params.put("avatar", jonObj.optString("avatar"));
										params.put("sex", jonObj.optString("sex"));
										params.put("rank", jonObj.optString("rank"));
										params.put("star", jonObj.optString("star"));
										params.put("tid", jonObj.optString("tid"));
										params.put("ispoll", jonObj.optString("ispoll"));
										params.put("user_id", jonObj.optString("user_id"));
										params.put("img", jonObj.optString("img"));
										params.put("content", jonObj.optString("content"));
										params.put("kuang", jonObj.optString("kuang"));

										TagInfo timeTag = new TagInfo();
										params.put("time", jonObj.optString("time"));
										params.put("time_x", jonObj.optString("time_x"));
										params.put("time_y", jonObj.optString("time_y"));
										params.put("time_color", jonObj.optString("time_color"));
										timeTag.bname = jonObj.optString("time");
										timeTag.pic_x = Double.valueOf(jonObj.optString("time_x"));
										timeTag.pic_y = Double.valueOf(jonObj.optString("time_y"));
										timeTag.text_color = Integer.valueOf(jonObj.optString("time_color"));
										timeTag.text_drawable = R.drawable.galrelor_picture_add_tag_time;
										// All three tags of an item share the item's "kuang"
										// value.
										timeTag.text_kuang = jonObj.optString("kuang");

										TagInfo positionTag = new TagInfo();
										params.put("position", jonObj.optString("position"));
										params.put("position_x", jonObj.optString("position_x"));
										params.put("position_y", jonObj.optString("position_y"));
										params.put("position_color", jonObj.optString("position_color"));
										positionTag.bname = jonObj.optString("position");
										positionTag.pic_x = Double.valueOf(jonObj.optString("position_x"));
										positionTag.pic_y = Double.valueOf(jonObj.optString("position_y"));
										positionTag.text_color = Integer.valueOf(jonObj.optString("position_color"));
										positionTag.text_drawable = R.drawable.galrelor_picture_add_tag_location;
										positionTag.text_kuang = jonObj.optString("kuang");

										TagInfo titleTag = new TagInfo();
										params.put("title", jonObj.optString("title"));
										params.put("title_x", jonObj.optString("title_x"));
										params.put("title_y", jonObj.optString("title_y"));
										params.put("title_color", jonObj.optString("title_color"));
										titleTag.bname = jonObj.optString("title");
										titleTag.pic_x = Double.valueOf(jonObj.optString("title_x"));
										titleTag.pic_y = Double.valueOf(jonObj.optString("title_y"));
										titleTag.text_color = Integer.valueOf(jonObj.optString("title_color"));
										titleTag.text_drawable = R.drawable.galrelor_picture_add_tag_theme;
										titleTag.text_kuang = jonObj.optString("kuang");

										// The tag list is always ordered time, position, title.
										tagInfoList.add(timeTag);
										tagInfoList.add(positionTag);
										tagInfoList.add(titleTag);

										params.put("tag", tagInfoList);

										params.put("flowers", jonObj.optString("flowers"));
										params.put("heart", jonObj.optString("heart"));
										params.put("egg", jonObj.optString("egg"));
										params.put("comment_num", jonObj.optString("comment_num"));

										// Rows are only appended here; the callers do the clearing
										// for a reload.
										arraysTime.add(params);
									}

								} else {
									// An empty "info" array adds no rows and shows a toast
									// instead.
									T.show(GalreLorClubMy.this, "已无更多内容", 100, R.layout.galrelor_custom_toast_one);
								}

							}

						} catch (Exception e) {
							L.e("Exception", "Exception-requestClubeGalleryTime" + e.toString());
						} finally {
							// The finally block runs on success, on an empty page and on a parse
							// error alike, so the list is always notified and the spinners always
							// stop.
							tvGalrelorNext.setText(count+"人");
							initValueInfo();
							L.i("json", "json-requestClubeGalleryTime" + json);
						}

					}
				});
	}

	/**
	 * Sends the same endpoint and parameters as the gallery request, without a loading dialog, and
	 * runs alongside it. It keeps only the raw "info" array for the map button and clears
	 * firstBoolean on success.
	 */
	private void requestLocationData() {

		HashMap<String, Object> params = new HashMap<String, Object>();

		String url;
		if (cubleType.equals("my_cuble")) {

			params.put("mobile", SPUtils.get(this, "mobile", "0"));
			params.put("password", SPUtils.get(this, "password", "0"));
			params.put("user_id", SPUtils.get(this, "user_id", ""));
			url = "/club/my_club?";
		} else {
			params.put("sex", SPUtils.get(this, "sex", "1"));
			url = "/club/bmclub?";
		}
		params.put("pai", pai);
		params.put("page", String.valueOf(page));
		L.d("request", "request-requestLocationData" + paramsForLog(params));
		aq.ajax(InterfaceStrUtils.GALRELOR_APP_URL + url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {

					if (json.optString("status").equals("1")) {

						locationJSONArray = json.optJSONArray("info");
						firstBoolean = false;
					}
				} catch (Exception e) {
					L.e("Exception", "Exception-requestLocationData" + e.toString());
				} finally {
					L.i("json", "json-requestLocationData" + json);
				}

			}
		});

	}

	/**
	 * Loads the flowers layout. getString throws when "status" is missing, and that is caught like
	 * a null response.
	 */
	private void requestAppearanceAssociatio() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		String url;
		if (cubleType.equals("my_cuble")) {

			params.put("mobile", SPUtils.get(this, "mobile", "0"));
			params.put("password", SPUtils.get(this, "password", "0"));
			params.put("user_id", SPUtils.get(this, "user_id", ""));
			url = "/club/my_club?";
		} else {
			params.put("sex", SPUtils.get(this, "sex", "1"));
			url = "/club/bmclub?";
		}
		params.put("pai", pai);
		params.put("page", String.valueOf(page));
		L.i("request", paramsForLog(params));
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {

					if (json.getString("status").equals("1")) {

						JSONArray jsonArray = json.optJSONArray("info");
						// Overwrites the array the map button sends with this response's items.
						locationJSONArray = json.optJSONArray("info");
						int size = jsonArray.length();
						if (size > 0) {
							if (page == 1) {
								// First page: item 0 is the top image, the rest are split across the sections below it.
								onejson = jsonArray.optJSONObject(0);
								// Example with 20 items: item 0 becomes onejson, items 1-2 go to
								// arrays, 3-6 to arraysd, 7-15 to arrayse and 16-19 to arraysf.
								// The i < size checks make a short page fill only the first
								// sections.
								for (int i = 1; i < 3; i++) {
									if (i < size) {
										JSONObject jsonObJ = jsonArray.optJSONObject(i);
										HashMap<String, Object> params = new HashMap<String, Object>();
										params.put("img", jsonObJ.optString("img"));
										params.put("tid", jsonObJ.optString("tid"));
										arrays.add(params);
									}
								}

								for (int i = 3; i < 7; i++) {
									if (i < size) {
										HashMap<String, String> params = new HashMap<String, String>();
										JSONObject jsonObj = jsonArray.optJSONObject(i);
										params.put("tid", jsonObj.optString("tid"));
										params.put("kuang", jsonObj.optString("kuang"));
										params.put("img", jsonObj.optString("img"));
										arraysd.add(params);
									}
								}

								for (int i = 7; i < 16; i++) {
									if (i < size) {
										HashMap<String, String> params = new HashMap<String, String>();
										JSONObject jsonObj = jsonArray.optJSONObject(i);
										params.put("tid", jsonObj.optString("tid"));
										params.put("kuang", jsonObj.optString("kuang"));
										params.put("img", jsonObj.optString("img"));
										arrayse.add(params);
									}
								}
								// The bound i < 32 caps the last grid at 16 items from page one;
								// anything past index 31 is dropped.
								for (int i = 16; i < size && i < 32; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									JSONObject jsonObj = jsonArray.optJSONObject(i);
									params.put("tid", jsonObj.optString("tid"));
									params.put("kuang", jsonObj.optString("kuang"));
									params.put("img", jsonObj.optString("img"));
									arraysf.add(params);
								}
							} else {
								// Later pages skip null entries and append every remaining item to
								// arraysf.
								for (int i = 0; i < size; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									JSONObject jsonObj = jsonArray.optJSONObject(i);
									if (jsonObj != null) {
										params.put("tid", jsonObj.optString("tid"));
										params.put("kuang", jsonObj.optString("kuang"));
										params.put("img", jsonObj.optString("img"));
										arraysf.add(params);
									}

								}
							}

						} else {
							T.showLong(GalreLorClubMy.this, "已无更多内容");
						}

					}
				} catch (Exception e) {
					L.e("Exception", "Exception-requestAppearanceAssociatio=" + e.toString());
				} finally {
					L.i("json", "json-requestAppearanceAssociatio=" + json);
					// Page 1 redraws every section and the top image through initViewValue; later
					// pages only notify the last grid's adapter and end the refresh.
					if (page == 1) {
						initViewValue();
					} else if (page > 1) {
						adapterf.notifyDataSetChanged();
						myClubPullRefreshScrollview.onRefreshComplete();
					}
				}

			}
		});

	}

	/**
	 * Loads the top image from onejson's "img". A missing key throws and is caught, and finally
	 * still notifies all four adapters and ends the scroll refresh.
	 */
	private void initViewValue() {
		try {
			// The image is resized to the display-width square and center-cropped so it fills the
			// square box set by paramsa.
			Picasso.with(this).load(String.valueOf(onejson.get("img"))).resize(ScreenUtils.displayWidth, ScreenUtils.displayWidth).centerCrop().into(ivClubImage);
		} catch (Exception e) {
			L.e("Exception", "Exception-initViewValue=" + e.toString());
		} finally {
			adaptera.notifyDataSetChanged();
			adapterd.notifyDataSetChanged();
			adaptere.notifyDataSetChanged();
			adapterf.notifyDataSetChanged();
			myClubPullRefreshScrollview.onRefreshComplete();
		}
	}

	/**
	 * Runs after each list response, whatever the outcome. It notifies the list adapter and ends
	 * the refresh state on both pull views.
	 */
	private void initValueInfo() {

		if (isDownRefresh && pai.equals("time")) {
			isDownRefresh = false;
		}
		if (isLoadMoreRefresh && pai.equals("time")) {
			isLoadMoreRefresh = false;
		}
		adapter.notifyDataSetChanged();
		myClubPullRefreshListview.onRefreshComplete();
		myClubPullRefreshScrollview.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		// Defaults to "0" here, so with no stored sex the filter buttons use the woman drawables.
		boolean isMan = SPUtils.get(this, "sex", "0").equals("1");
		switch (v.getId()) {
		case R.id.iv_public_filter_image_time:
			ivPublicFilterImageTime.setBackgroundResource(isMan ? R.drawable.buemi_icon_fileter_title_time_man
					: R.drawable.buemi_icon_fileter_title_time_woman);
			ivPublicFilterImageGrid.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
			ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);

			pai = "time";
			page = 1;
			arraysTime.clear();
			myClubPullRefreshListview.setVisibility(View.VISIBLE);
			myClubPullRefreshScrollview.setVisibility(View.GONE);
			initValue();
			break;
		case R.id.iv_public_filter_image_grid:
			ivPublicFilterImageGrid.setBackgroundResource(isMan ? R.drawable.buemi_icon_fileter_title_griview_man
					: R.drawable.buemi_icon_fileter_title_griview_woman);
			myClubPullRefreshListview.setVisibility(View.GONE);
			myClubPullRefreshScrollview.setVisibility(View.VISIBLE);
			pai = "flowers";
			page = 1;
			arrays.clear();
			arraysd.clear();
			arrayse.clear();
			arraysf.clear();
			requestAppearanceAssociatio();
			ivPublicFilterImageTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
			ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
			break;
		case R.id.iv_public_filter_image_location:

			ivPublicFilterImageLocation.setBackgroundResource(isMan ? R.drawable.buemi_icon_fileter_title_location_man
					: R.drawable.buemi_icon_fileter_title_location_woman);
			ivPublicFilterImageGrid.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
			ivPublicFilterImageTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);

			// Until a location or flowers response has succeeded the array is null, and the tap
			// changes only the highlight.
			if (locationJSONArray != null) {
				intent = new Intent(GalreLorClubMy.this, GalreLorLocationMapShow.class);
				intent.putExtra("json", locationJSONArray.toString());
				startActivity(intent);
			}
			break;
		case R.id.iv_public_filter_image_location_time:
			ivPublicFilterImageLocationTime.setBackgroundResource(isMan ? R.drawable.buemi_icon_fileter_title_zh_man
					: R.drawable.buemi_icon_fileter_title_zh_woman);
			ivPublicFilterImageGrid.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
			ivPublicFilterImageTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
			ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		if (isStop) {
			isStop = false;
			boolean isMan = SPUtils.get(this, "sex", "0").equals("1");

			ivPublicFilterImageTime.setBackgroundResource(isMan ? R.drawable.buemi_icon_fileter_title_time_man
					: R.drawable.buemi_icon_fileter_title_time_woman);
			ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
		}
		super.onResume();
	};

	@Override
	protected void onStop() {
		isStop = true;
		super.onStop();

	};

	/**
	 * Wires the three grids to open the tapped item's image by its "tid".
	 */
	private void initItemClickListener() {
		appearanceGridViewd.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size check keeps a tap on an empty grid from indexing into an empty list.
				if (arraysd.size() > 0) {
					intentTid = arraysd.get(position).get("tid");
					startActivitySingleImageAppreciate(intentTid);
				}

			}
		});
		appearanceGridViewe.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to arrayse.size(), one past the last data row, is treated as an
				// ad cell and shows a toast instead of opening an image.
				if (position != arrayse.size()) {
					intentTid = arrayse.get(position).get("tid");
					startActivitySingleImageAppreciate(intentTid);
				} else {
					T.show(GalreLorClubMy.this, "广告...", 100, R.layout.galrelor_custom_toast_one);
				}
			}
		});

		appearanceGridViewf.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (arraysf.size() > 0) {
					intentTid = arraysf.get(position).get("tid");
					startActivitySingleImageAppreciate(intentTid);
				}
			}
		});

	}

	/**
	 * A null or empty tid opens nothing.
	 */
	private void startActivitySingleImageAppreciate(String intentTid) {
		if (intentTid != null && !intentTid.equals("")) {
			Intent intent = new Intent(this, GalreLorSingleImageAppreciate.class);
			intent.putExtra("intentTid", intentTid);
			startActivity(intent);
		}
	}

	@Override
	public void itemImage(int posion) {
		Intent intent = new Intent(GalreLorClubMy.this, GalreLorSingleImageAppreciate.class);
		intent.putExtra("intentTid", String.valueOf(arraysTime.get(posion).get("tid")));
		startActivity(intent);
	}

	@Override
	public void itemShare(int posion) {
		Intent intent = new Intent(GalreLorClubMy.this, GalreLorSingleImageAppreciate.class);
		intent.putExtra("intentTid", String.valueOf(arraysTime.get(posion).get("tid")));
		startActivity(intent);
	}

	@Override
	public void itemReview(int posion) {

	}

	@Override
	public void itemUserAvatar(int posion) {

	}

	@Override
	public void itemExpansion(TextView tv_more, TextView tvMeGalleryContent) {

	}

	@Override
	public void itemCollapse(int posion, TextView tv_more, TextView tvMeGalleryContent) {

		if (tv_more.getText().toString().trim().equals("全文")) {
			tvMeGalleryContent.setLines(tvMeGalleryContent.getLineCount());
			tvMeGalleryContent.setText(String.valueOf(arraysTime.get(posion).get("content")));
			tv_more.setText("收起");
		} else {
			tv_more.setText("全文");
			tvMeGalleryContent.setLines(3);
		}

	}

	@Override
	public void onClickAdv(int position, int index) {
		T.showShort(this, "广告位置：" + "position=" + position + "--index=" + index);
	}

	@Override
	public void onClickItem(int position) {
		String intentTid = String.valueOf(arrays.get(position).get("tid"));
		startActivitySingleImageAppreciate(intentTid);
	}

}
