/*
 * Shows the signed-in user's own gallery in one of two modes, picked by the shared pai and page
 * fields. In "time" mode, a pull-to-refresh list shows posts, each with time, position and title
 * tags. In "flowers" mode, a pull-to-refresh scroll view shows one large image, a short list and
 * three grids. Filter buttons and pull gestures set pai and page and clear the matching lists,
 * then call the request methods. Both modes post mobile, password, pai and page to the same
 * endpoint. The callbacks fill the lists in place, and initValueInfo or initViewValue notify the
 * adapters and close the refresh spinners.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorAppearanceAssociatioAdapter;
import com.galrelor.android.adapter.GalreLorMeGalleryAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meg7.widget.CustomShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**  
 * Function: 我的画廊
 *  
 */
public class GalreLorMeGallery extends GalreLorBaseActivity
		implements View.OnClickListener, MeGallertListener, OneTwoAdvOnClickItem {

	private TextView tvGalreLorBack;// 顶部标题
	/**
	 * Backing list of the time-mode adapter: one map per post, holding the profile fields, the
	 * post fields and a "tag" list of three TagInfo. It is cleared before a page-1 reload and
	 * appended to on later pages.
	 */
	private ArrayList<HashMap<String, Object>> arraysTime = new ArrayList<HashMap<String, Object>>();// 按时间数据源(可以滚动数据)
	/**
	 * Holds image indices 1 and 2 of the first flowers page (tid, kuang, img) for adaptera;
	 * onClickItem reads "tid" from it by position.
	 */
	private ArrayList<HashMap<String, Object>> arrays = new ArrayList<HashMap<String, Object>>();// 默认俱乐部的数据源
	/**
	 * Holds image indices 3 to 6 of the first flowers page, so at most four entries.
	 */
	private ArrayList<HashMap<String, String>> arraysd = new ArrayList<HashMap<String, String>>();// d状态的数据源
	/**
	 * Holds up to six entries (aid, img, url) from the "adv" array, filled only on flowers page 1.
	 */
	private ArrayList<HashMap<String, String>> arraysAdv = new ArrayList<HashMap<String, String>>();// 广告界面数据
	/**
	 * Holds image indices 15 to 31 of flowers page 1, plus every image of each later page appended
	 * in order.
	 */
	private ArrayList<HashMap<String, String>> arraysf = new ArrayList<HashMap<String, String>>();// f状态的数据源（也是流动的数据）
	/**
	 * Holds image indices 7 to 14 of flowers page 1, so at most eight entries.
	 */
	private ArrayList<HashMap<String, String>> arrayse = new ArrayList<HashMap<String, String>>();// e状态的数据源
	/**
	 * Header with the profile stats and filter buttons; the same inflated view is added as a
	 * header to both the time list and meGalleryList.
	 */
	private View topView;
	private GalreLorPublicClubAdapter adaptera;
	/**
	 * The trailing 2, 3 and 4 passed to these adapters are given as they stand and not explained
	 * here.
	 */
	private GalreLorAppearanceAssociatioAdapter adapterd, adapterf, adaptere;
	private GalreLorMeGalleryAdapter adapter;
	private PullToRefreshListView meGalleryPullRefreshListview;// 按时间进行布局

	private PullToRefreshScrollView meGalleryPullRefreshScrollview;// 按流动形式进行的布局
	private CustomShapeImageView csiPublicFilterImage;// 公共界面滤镜显示图片
	private ImageView ivPublicFilterImageTime, ivPublicFilterImageGrid, ivPublicFilterImageLocation,// 按综合显示
			ivPublicFilterTitleSex, ivPublicFilterAttention, ivPublicFilterFlowers,// 按流动显示
			ivPublicFilterImageLocationTime,ivPublicFilterHeart, ivPublicFilterEggs;
	private GalreLorMeGalleryList meGalleryList;
	private TextView tvPublicFilterTitleName, tvPublicFilterTitleStar, tvPublicFilterTitleRank, // 公共头昵称
			tvPublicFilterFlowers, tvPublicFilterHeart, tvPublicFilterEggs,// 统计显示的信息
			tvPublicFilterSendTu, tvPublicFilterCsiSignature;// 公共界面签名
	private AppearanceListView appearanceListView;
	private AppearanceGridView appearanceGridViewd, appearanceGridViewe, appearanceGridViewf;// 三种形式的显示数据
	private LinearLayout linearClubOne;
	private ImageView ivClubImage;
	private String fieldUserNmae = "";// 用户名字
	private String fieldSex = "1";// 用户性别
	private String fieldAvatar = "";// 用户的头像
	private String fieldSign = "";// 用户的签名
	private String fieldFlowersNum = "";// 用户获得鲜花数量
	private String fieldHeartNum = "";// 用户的获得的爱心数量
	private String fieldEggNum = "";// 用户获得的鸡蛋数量
	private String fieldImgNum = "";// 用户得到的图片的数+发布图片数
	private String fieldRank = "";// 用户排名
	private String fieldStar = "";// 用户星级
	/**
	 * The first element of the last non-empty flowers response; initViewValue loads its "img" into
	 * the large club image. It starts as an empty object.
	 */
	private JSONObject onejson = new JSONObject();// 返回的第一张图详情
	private String intentTid = "";// 界面的intentTid
	private LinearLayout.LayoutParams paramsa;
	/**
	 * One-based page sent to the server. It is reset to 1 on pull-down or a mode switch and
	 * incremented before a pull-up request.
	 */
	private int page = 1;
	/**
	 * Either "time" or "flowers". It is sent as the pai request parameter and decides which view
	 * the name tap scrolls to the top.
	 */
	private String pai = "time";// 布局样式 flowers
	/**
	 * Set on a time-mode pull; initValueInfo clears both flags only while pai is "time".
	 */
	private boolean isDownRefresh = false;// 是否下拉刷新
	private boolean isLoadMoreRefresh = false;// 是否上拉加载更多
	private boolean isStop = false;// 是否调用过onStop()方法
	/**
	 * Stays null until requestLocationData gets status "1". While it is null, the location button
	 * only changes its icon.
	 */
	private JSONArray locationJSONArray; //后台返回的图片地理位置信息
	/**
	 * True when the stored "sex" is "1"; a missing value defaults to "1", so it is true by
	 * default.
	 */
	private boolean sexBoolean = false;// 性别布尔值
 	/**
 	 * True until the location request succeeds, so every initValue call retries that request until
 	 * one returns status "1".
 	 */
 	boolean firstinit=true;

	/**
	 * Order matters: sexBoolean and paramsa must be set before initTitle and initView read them.
	 * Views and adapters must exist before initValue starts requests whose callbacks write into
	 * them.
	 */
	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_me_gallery);
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true : false;
		// A square of screen width by screen width, later applied to the club container.
		paramsa = new LinearLayout.LayoutParams(
				ScreenUtils.displayWidth, ScreenUtils.displayWidth);
		initTitle();// 初始化头部标题
		initView();// 初始化数据
		initValue();// 初始化请求方法
	}

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {
	}

	/**
	 * Sets up the title bar. It hides the next and attention buttons and colours the underline and
	 * back arrow by the stored sex: the man variant for "1", the woman variant otherwise.
	 */
	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		enableView(findView(R.id.tv_galrelor_next));
		hideView(findView(R.id.tv_single_attention));
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline),
				sexBoolean ? R.color.galrelor_app_text_man_color
						: R.color.galrelor_app_text_woman_color);
		// 模块不一样标题栏的样式也不一样（返回按钮）
		Drawable drawableBack = getResources().getDrawable(
				(SPUtils.get(this, "sex", "1")).equals("1") ? R.drawable.galrelor_icon_man_return_left
						: R.drawable.galrelor_icon_woman_return_left);
		// 这一步必须要做,否则不会显示.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(),
				drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		// Inflated with no parent; the filter buttons and stats are later found inside it with
		// topView.findViewById. The name, star and rank views below are looked up in the activity
		// layout instead.
		topView = infalter.inflate(R.layout.galrelor_public_filter_title, null);
		tvPublicFilterTitleName = (TextView) findViewById(R.id.tv_public_filter_title_name);
		tvPublicFilterTitleStar = (TextView) findViewById(R.id.tv_public_filter_title_star);
		tvPublicFilterTitleName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回到顶部
				if (pai.equals("flowers")) {
					((ScrollView) meGalleryPullRefreshScrollview
							.getRefreshableView()).smoothScrollTo(0, 0);
				}
				// The inner ListView counts header views in its positions, so scrolling targets
				// position 1 rather than 0.
				if (pai.equals("time")) {
					((ListView) meGalleryPullRefreshListview
							.getRefreshableView()).smoothScrollToPosition(1);
				}
			}
		});
		tvPublicFilterTitleRank = (TextView) findViewById(R.id.tv_public_filter_title_rank);
		// initTopView must run first because initList and initScrollview attach the already
		// configured topView as a header.
		initTopView();
		initList();
		initScrollview();
	}

	/**
	 * 初始化顶部导航栏
	 */
	private void initTopView() {
		// The time button starts highlighted because pai starts as "time"; the grid, location and
		// combined buttons start in their default icons. All four route to onClick.
		ivPublicFilterImageTime = (ImageView) topView
				.findViewById(R.id.iv_public_filter_image_time);
		ivPublicFilterImageTime
				.setBackgroundResource(SPUtils.get(this, "sex", "0").equals("1") ? R.drawable.buemi_icon_fileter_title_time_man
						: R.drawable.buemi_icon_fileter_title_time_woman);
		ivPublicFilterImageGrid = (ImageView) topView
				.findViewById(R.id.iv_public_filter_image_grid);
		ivPublicFilterImageGrid
				.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
		ivPublicFilterImageLocation = (ImageView) topView
				.findViewById(R.id.iv_public_filter_image_location);
		ivPublicFilterImageLocation
				.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
		ivPublicFilterImageLocationTime = (ImageView) topView.findViewById(R.id.iv_public_filter_image_location_time);
		ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
		ivPublicFilterAttention = (ImageView) topView
				.findViewById(R.id.iv_public_filter_attention);
		// The attention button is not used on this screen and is removed from layout.
		ivPublicFilterAttention.setVisibility(View.GONE);
		ivPublicFilterImageTime.setOnClickListener(this);
		ivPublicFilterImageGrid.setOnClickListener(this);
		ivPublicFilterImageLocation.setOnClickListener(this);
		ivPublicFilterImageLocationTime.setOnClickListener(this);
		csiPublicFilterImage = (CustomShapeImageView) topView
				.findViewById(R.id.csi_public_filter_image);
		tvPublicFilterFlowers = (TextView) topView
				.findViewById(R.id.tv_public_filter_flowers);
		tvPublicFilterHeart = (TextView) topView
				.findViewById(R.id.tv_public_filter_heart);
		tvPublicFilterEggs = (TextView) topView
				.findViewById(R.id.tv_public_filter_eggs);
		ivPublicFilterFlowers = (ImageView) topView
				.findViewById(R.id.iv_public_filter_flowers);
		ivPublicFilterFlowers
				.setBackgroundResource(SPUtils.get(this, "sex", "0").equals("1") ? R.drawable.galrelor_icon_filter_title_flowers_man
						: R.drawable.galrelor_icon_filter_title_flowers_woman);
		ivPublicFilterHeart = (ImageView) topView
				.findViewById(R.id.iv_public_filter_heart);
		ivPublicFilterHeart
				.setBackgroundResource(SPUtils.get(this, "sex", "0").equals("1") ? R.drawable.galrelor_icon_filter_title_heart_man
						: R.drawable.galrelor_icon_filter_title_heart_woman);
		ivPublicFilterEggs = (ImageView) topView
				.findViewById(R.id.iv_public_filter_eggs);
		ivPublicFilterEggs
				.setBackgroundResource(SPUtils.get(this, "sex", "0").equals("1") ? R.drawable.galrelor_icon_filter_title_egg_man
						: R.drawable.galrelor_icon_filter_title_egg_woman);
		tvPublicFilterSendTu = (TextView) topView
				.findViewById(R.id.tv_public_filter_send_tu);
		tvPublicFilterCsiSignature = (TextView) topView
				.findViewById(R.id.tv_public_filter_signature);
	}

	/**
	 * 按时间排序数据布局
	 */
	private void initList() {
		// Mode BOTH enables pull-down (reload page 1) and pull-up (next page) on the time list.
		meGalleryPullRefreshListview = (PullToRefreshListView) this
				.findViewById(R.id.me_gallery_pull_refresh_listview);
		// 两个风格都有
		meGalleryPullRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		// 显示最后更新的时间
		meGalleryPullRefreshListview
				.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_ABBREV_ALL));
		meGalleryPullRefreshListview.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.pull_to_refresh_pull_label));
		meGalleryPullRefreshListview
				.getLoadingLayoutProxy()
				.setRefreshingLabel(
						getResources().getString(
								R.string.pull_to_refresh_release_label));
		meGalleryPullRefreshListview.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(
						R.string.pull_to_refresh_release_label));
		// The header must be added before setAdapter for the ListView to accept it.
		meGalleryPullRefreshListview.getRefreshableView().addHeaderView(topView);
		// The adapter keeps a reference to arraysTime, so later adds appear after
		// notifyDataSetChanged in initValueInfo.
		adapter = new GalreLorMeGalleryAdapter(this, arraysTime);
		meGalleryPullRefreshListview.setAdapter(adapter);
		adapter.setItemListener(this);
		meGalleryPullRefreshListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down forces time mode, resets page to 1 and empties the list before
						// requesting, so the reload replaces rather than appends.
						UpdateRefreshTime(refreshView);
						pai = "time";
						page = 1;
						arraysTime.clear();
						isDownRefresh = true;
						reRequestList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						UpdateRefreshTime(refreshView);
						// Pull-up raises page first, so the request asks for the next page, and
						// keeps arraysTime so the results are appended.
						page += 1;
						pai = "time";
						isLoadMoreRefresh = true;
						loadMoreList();
					}
				});
	}

	/**
	 * 按布局显示数据
	 */
	private void initScrollview() {
		meGalleryPullRefreshScrollview = (PullToRefreshScrollView) this
				.findViewById(R.id.me_gallery_pull_refresh_scrollview);
		// Hidden at start because the screen opens in time mode; the grid button makes it visible.
		meGalleryPullRefreshScrollview.setVisibility(View.GONE);
		meGalleryList = (GalreLorMeGalleryList) this
				.findViewById(R.id.me_gallery_list);
		meGalleryList.setFocusable(false);// 点击首次不获取焦点

		meGalleryList.addHeaderView(topView);
		// With a null adapter, this list shows only the shared header view.
		meGalleryList.setAdapter(null);
		initPllRefresh();

		meGalleryPullRefreshScrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						UpdateRefreshTime(refreshView);
						// Pull-down clears all five flowers lists because page 1 refills every
						// bucket from index 0 of the response.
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
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						UpdateRefreshTime(refreshView);
						// Pull-up keeps the lists; pages after 1 append only to arraysf.
						page += 1;
						pai = "flowers";
						loadMoreScroll();
					}
				});
		// Blocks scrolling of the scroll view while a refresh is running.
		meGalleryPullRefreshScrollview.setScrollingWhileRefreshingEnabled(false);
		linearClubOne = (LinearLayout) findViewById(R.id.linear_club_one);
		// Makes the club image container a screen-width square, matching the Picasso resize in
		// initViewValue.
		linearClubOne.setLayoutParams(paramsa);
		ivClubImage = (ImageView) findViewById(R.id.iv_club_image);
		appearanceListView = (AppearanceListView) findViewById(R.id.appearance_list_view_a);
		appearanceGridViewd = (AppearanceGridView) findViewById(R.id.appearance_grid_view_d);
		appearanceGridViewe = (AppearanceGridView) findViewById(R.id.appearance_grid_view_e);
		appearanceGridViewf = (AppearanceGridView) findViewById(R.id.appearance_grid_view_f);
		// 点击首界面（a）不获得焦点
		appearanceListView.setFocusable(false);
		appearanceGridViewd.setFocusable(false);
		appearanceGridViewe.setFocusable(false);
		appearanceGridViewf.setFocusable(false);
		adaptera = new GalreLorPublicClubAdapter(this, arrays);
		// This activity receives onClickAdv and onClickItem from the club adapter.
		adaptera.setOnClickOneTwoAdv(this);
		adapterd = new GalreLorAppearanceAssociatioAdapter(this, arraysd, 2);
		adaptere = new GalreLorAppearanceAssociatioAdapter(this, arrayse, 3);
		adapterf = new GalreLorAppearanceAssociatioAdapter(this, arraysf, 4);
		appearanceListView.setAdapter(adaptera);
		appearanceGridViewd.setAdapter(adapterd);
		appearanceGridViewe.setAdapter(adaptere);
		appearanceGridViewf.setAdapter(adapterf);
		initItemClickListener();
	}

	/**
	 * 更新刷新时间
	 */
	private void UpdateRefreshTime(PullToRefreshBase refreshView) {
		// Builds an abbreviated date-and-time label for the current moment and sets it as the
		// last-updated text of the pulled view.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Gives the scroll view the same labels and BOTH mode as the time list.
	 */
	private void initPllRefresh() {
		meGalleryPullRefreshScrollview.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_ABBREV_ALL));
		meGalleryPullRefreshScrollview.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.pull_to_refresh_pull_label));
		meGalleryPullRefreshScrollview
				.getLoadingLayoutProxy()
				.setRefreshingLabel(
						getResources().getString(
								R.string.pull_to_refresh_release_label));
		meGalleryPullRefreshScrollview.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(
						R.string.pull_to_refresh_release_label));
		meGalleryPullRefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 请求所有的数据
	 */
	private void initValue() {
		// Entry point for time-mode loading. With a network, it requests the time data and, until
		// one success, the location data. Without one, it shows a toast and sends no request.
		if (NetUtils.checkNetworkInfo(this)) {// 先请求按上下请求的数据
			requestMeGalleryTime();
			if(firstinit){
				requestLocationData();
			}
		} else {
			T.show(this, "网络不给力,请稍后再试", 100, R.layout.galrelor_custom_toast_one);
		}
	}

	/**
	 * 刷新更多
	 */
	private void reRequestList() {
		// Differs from loadMoreList only in what the caller changed first: page reset to 1 and the
		// list cleared, versus page incremented.
		initValue();
	}

	/**
	 * 加载更多
	 */
	private void loadMoreList() {
		initValue();
	}

	/**
	 * 刷新更多
	 */
	private void reRequestScroll() {
		// Both flowers refresh paths go straight to requestAppearanceAssociatio, with no network
		// check; the caller has already set page.
		requestAppearanceAssociatio();
	}

	/**
	 * 加载更多
	 */
	private void loadMoreScroll() {
		requestAppearanceAssociatio();
	}

	/**
	 * 按时间方式请求数据
	 */
	private void requestMeGalleryTime() {
		// Posts the credentials with pai and page and shows a loading dialog while the request
		// runs. The callback appends valid posts to arraysTime and copies the profile fields into
		// the field* members.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(this, "mobile", "0"));
		params.put("password", SPUtils.get(this, "password", "0"));
		params.put("pai", pai);
		params.put("page", String.valueOf(page));
		// 测试信息
		L.i("request", "requestMeGallery" + paramsForLog(params));
		aq.progress(GalrelorCustomProgressDialog
				.createLoadingDialog(this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_MY_IMG, params,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							// Needs HTTP 200 and a status of "1". Any other outcome closes this
							// screen and shows a server-error toast.
							if (status.getCode() == 200) {
								if (json.optString("status").equals("1")) {
									JSONObject jsonObject = json
											.optJSONObject("info");
									// The response's info object carries the profile under "infos"
									// and the post array under "img".
									JSONObject jsonInfo = jsonObject
											.optJSONObject("infos");
									JSONArray jsonArray = jsonObject
											.optJSONArray("img");
									// 这次的请求必须在界面中有解析
									fieldUserNmae = jsonInfo
											.optString("user_name");
									fieldSex = jsonInfo.optString("sex");
									fieldAvatar = jsonInfo.optString("avatar");
									fieldSign = jsonInfo.optString("sign");
									fieldFlowersNum = jsonInfo
											.optString("flowers_num");
									fieldHeartNum = jsonInfo
											.optString("heart_num");
									fieldEggNum = jsonInfo.optString("egg_num");
									fieldImgNum = jsonInfo.optString("img_num");
									fieldRank = jsonInfo.optString("rank");
									fieldStar = jsonInfo.optString("star");
									int size = jsonArray.length();
									// An empty page means there is nothing further; a toast says
									// so and nothing is added.
									if (size > 0) {
										for (int i = 0; i < size; i++) {
											List<TagInfo> tagInfoList = new ArrayList<TagInfo>();// 标签
											HashMap<String, Object> params = new HashMap<String, Object>();
											JSONObject jonObj = jsonArray
													.optJSONObject(i);
											// A post missing any of position, title or time
											// (optString gives "" for absent keys) is skipped.
											// arraysTime can therefore hold fewer entries than the
											// array.
											if (!jonObj.optString("position").equals("") 
													&& !jonObj.optString("title").equals("")
													&& !jonObj.optString("time").equals("")) {
												// Each post map repeats the profile fields so every
												// row can draw its own user header.
												params.put("user_name",
														fieldUserNmae);
												params.put("sex", fieldSex);
												params.put("avatar",
														fieldAvatar);
												params.put("rank", fieldRank);
												params.put("star", fieldStar);
												params.put("tid",
														jonObj.optString("tid"));
												params.put("user_id", jonObj
														.optString("user_id"));
												params.put("ispoll", jonObj
														.optString("ispoll"));
												params.put("img",
														jonObj.optString("img"));
												params.put("content",
														jonObj.optString("content"));
												params.put("kuang",
														jonObj.optString("kuang"));
												TagInfo timeTag = new TagInfo();
												params.put("time",
														jonObj.optString("time"));
												params.put("time_x",
														jonObj.optString("time_x"));
												params.put("time_y", jonObj
														.optString("time_y"));
												params.put("time_color", jonObj
														.optString("time_color"));
												timeTag.bname = jonObj
														.optString("time");
												// Double.valueOf needs numeric coordinate text. A
												// missing or non-numeric value throws, which the
												// catch below turns into closing the screen, keeping
												// the posts already added.
												timeTag.pic_x = Double.valueOf(jonObj
														.optString("time_x"));
												timeTag.pic_y = Double.valueOf(jonObj
														.optString("time_y"));
												// Colours must be decimal integer text for
												// Integer.valueOf, for example "-16777216".
												timeTag.text_color = Integer.valueOf(jonObj
														.optString("time_color"));
												timeTag.text_drawable = R.drawable.galrelor_picture_add_tag_time;
												timeTag.text_kuang = jonObj.optString("kuang");
												TagInfo positionTag = new TagInfo();
												params.put("position",
														jonObj.optString("position"));
												params.put("position_x",
														jonObj.optString("position_x"));
												params.put("position_y", jonObj
														.optString("position_y"));
												params.put("position_color", jonObj
														.optString("position_color"));
												positionTag.bname = jonObj
														.optString("position");
												positionTag.pic_x = Double.valueOf(jonObj
														.optString("position_x"));
												positionTag.pic_y = Double.valueOf(jonObj
														.optString("position_y"));
												positionTag.text_color = Integer.valueOf(jonObj
														.optString("position_color"));

												positionTag.text_drawable = R.drawable.galrelor_picture_add_tag_location;
												positionTag.text_kuang = jonObj
														.optString("kuang");
												TagInfo titleTag = new TagInfo();
												params.put("title",
														jonObj.optString("title"));
												params.put("title_x",
														jonObj.optString("title_x"));
												params.put("title_y",
														jonObj.optString("title_y"));
												params.put("title_color",
														jonObj.optString("title_color"));
												titleTag.bname = jonObj
														.optString("title");
												titleTag.pic_x = Double.valueOf(jonObj.optString("title_x"));
												titleTag.pic_y = Double
														.valueOf(jonObj.optString("title_y"));
												titleTag.text_color = Integer
														.valueOf(jonObj.optString("title_color"));
												titleTag.text_drawable = R.drawable.galrelor_picture_add_tag_theme;
												// 框的颜色解析
												titleTag.text_kuang = jonObj
														.optString("kuang");
												// Tags are stored in the order time, position,
												// title, each with its own marker drawable and the
												// post's kuang value.
												tagInfoList.add(timeTag); // 将时间添加等数据到list中去
												tagInfoList.add(positionTag);
												tagInfoList.add(titleTag);
												params.put("tag", tagInfoList);// 将list添加到params里面
												params.put("flowers",
														jonObj.optString("flowers"));
												params.put("heart",
														jonObj.optString("heart"));
												params.put("egg",
														jonObj.optString("egg"));
												params.put("comment_num",
														jonObj.optString("comment_num"));
												arraysTime.add(params);
											}
										}
									} else {
										T.show(GalreLorMeGallery.this,
												"已无更多内容", 100,
												R.layout.galrelor_custom_toast_one);
									}
								} else {
									finish();
									T.show(GalreLorMeGallery.this, "服务器异常,请稍后再试",
											100,
											R.layout.galrelor_custom_toast_one);
								}
							} else {
								finish();
								T.show(GalreLorMeGallery.this, "服务器异常,请稍后再试",
										100,
										R.layout.galrelor_custom_toast_one);
							}
						} catch (Exception e) {
							// Any parse error, including a null json, closes this screen after
							// logging.
							finish();
							L.e("Exception", "Exception-requestMeGallery"
									+ e.toString());

						} finally {
							// Runs on success and failure alike, so the header is redrawn from the
							// current field values and both spinners are stopped.
							initValueInfo();
							L.i("value", String.valueOf(json));
						}
					}
				});
	}

	//请求图片地理位置数据
	private void requestLocationData(){
		// Sends only the stored user_id. On status "1" it keeps the info array for the map screen
		// and clears firstinit. A null json throws inside the try, which is logged, and leaves
		// firstinit true for a retry.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", SPUtils.get(this, "user_id", "0"));
		L.d("request", "request-requestLocationData" + params.toString());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_IMG_LATLNG, params,JSONObject.class, 
				new AjaxCallback<JSONObject>(){
			
					@Override
					public void callback(String url, JSONObject json,AjaxStatus status) {
						super.callback(url, json, status);
						try {
							if(json.optString("status").equals("1")){
								locationJSONArray=json.optJSONArray("info");
								firstinit=false;
							}
						} catch (Exception e) {
							L.e("Exception", "Exception-requestLocationData"+e.toString());
						}finally{
							L.i("json", "json-requestLocationData"+json);
						}
					}
		});
		
	}
	
	
	
	/**
	 * 请求默认状态下的数据,(也是请求默认状态和流动状态下的数据)
	 */
	private void requestAppearanceAssociatio() {
		// Flowers-mode request to the same endpoint as time mode, with pai "flowers". Page 1 is
		// split into fixed buckets, and later pages feed only arraysf. The finally block redraws
		// according to page.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(this, "mobile", "0"));
		params.put("password", SPUtils.get(this, "password", "0"));
		params.put("pai", pai);
		params.put("page", String.valueOf(page));
		// 测试信息
		L.d("request", "request-requestAppearanceAssociatio=" + paramsForLog(params));
		aq.progress(GalrelorCustomProgressDialog
				.createLoadingDialog(this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_MY_IMG, params,JSONObject.class,
						new AjaxCallback<JSONObject>() {

							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								super.callback(url, json, status);
								try {
									// getString throws when "status" is absent, which the catch
									// logs; the finally still runs.
									if (json.getString("status").equals("1")) {
										JSONObject jsonObject = json
												.optJSONObject("info");
										JSONArray jsonArray = jsonObject
												.optJSONArray("img");
										// Both "img" and "adv" must be present, because the length
										// calls that follow throw on a missing array.
										JSONArray advArray = jsonObject.optJSONArray("adv");//获得广告界面的数据
										/*获取数据的个数*/
										int arraySize = jsonArray.length();
										int advSize = advArray.length();
										if (arraySize > 0) {// 首页请求和分页请求的时候是不一样的（因为有广告界面的添加）
											// Replaced on every non-empty page, but the large
											// image is redrawn only for page 1.
											onejson = jsonArray.optJSONObject(0);// 默认俱乐部图片界面
											if (page == 1) {
												// Page 1 buckets by index: 0 is the large image, 1–2
												// go to arrays, 3–6 to arraysd, 7–14 to arrayse and
												// 15–31 to arraysf. With 20 images, the buckets get
												// 1, 2, 4, 8 and 5 entries.
												for (int i = 1; i < arraySize
														&& i < 3; i++) {// (3-1)=2
													HashMap<String, Object> params = new HashMap<String, Object>();
													JSONObject jsonObj = jsonArray
															.optJSONObject(i);
													params.put("tid", jsonObj
															.optString("tid"));
													params.put("kuang",
															jsonObj.optString("kuang"));
													params.put("img",
															jsonObj.optString("img"));
													arrays.add(params);
												}
												for (int i = 3; i < arraySize
														&& i < 7; i++) {// (7-3)=4
													HashMap<String, String> params = new HashMap<String, String>();
													JSONObject jsonObj = jsonArray
															.optJSONObject(i);
													params.put("tid", jsonObj
															.optString("tid"));
													params.put("kuang",
															jsonObj.optString("kuang"));
													params.put("img",
															jsonObj.optString("img"));
													arraysd.add(params);
												}
												for (int i = 7; i < arraySize
														&& i < 15; i++) {// (15-7)==8
													HashMap<String, String> params = new HashMap<String, String>();
													JSONObject jsonObj = jsonArray
															.optJSONObject(i);
													params.put("tid", jsonObj
															.optString("tid"));
													params.put("kuang",
															jsonObj.optString("kuang"));
													params.put("img",
															jsonObj.optString("img"));
													arrayse.add(params);
												}
												// This loop lets i reach arraySize, where
												// optJSONObject returns null; the null check skips
												// that slot.
												for (int i = 15; i <= arraySize
														&& i < 32; i++) {
													HashMap<String, String> params = new HashMap<String, String>();
													JSONObject jsonObj = jsonArray
															.optJSONObject(i);
													if (jsonObj != null) {
														params.put("tid", jsonObj
																.optString("tid"));
														params.put("kuang",
																jsonObj.optString("kuang"));
														params.put("img",
																jsonObj.optString("img"));
														arraysf.add(params);
													}
												}
												//接受广告数据
												for(int i=0;i<advSize&&i<6;i++){
													HashMap<String,String>params=new HashMap<String,String>();
													JSONObject jsonObj=advArray.optJSONObject(i);
													params.put("aid", jsonObj.optString("aid"));
													params.put("img", jsonObj.optString("img"));
													params.put("url", jsonObj.optString("url"));
													arraysAdv.add(params);
												}
												L.i("tag", arraysAdv.size()
														+ "s");
											} else {
												// Pages after 1 append every image, index 0
												// included, to arraysf only.
												for (int i = 0; i < arraySize; i++) {
													HashMap<String, String> params = new HashMap<String, String>();
													JSONObject jsonObj = jsonArray
															.optJSONObject(i);
													if (jsonObj != null) {// 分页请求的时候
														params.put("tid", jsonObj
																.optString("tid"));
														params.put("kuang",
																jsonObj.optString("kuang"));
														params.put("img",
																jsonObj.optString("img"));
														arraysf.add(params);
													}
												}
											}
										} else {
											T.showLong(GalreLorMeGallery.this,
													"已无更多内容");
										}
									}
								} catch (Exception e) {
									L.e("Exception", "Exception-requestAppearanceAssociatio="+ e.toString());
								} finally {
									L.i("json","json-requestAppearanceAssociatio="+ json);
									// Page 1 redraws every bucket and the large image. Later pages
									// notify only adapterf and stop both spinners.
									if (page == 1) {
										initViewValue();
									} else if (page > 1) {
										adapterf.notifyDataSetChanged();
										meGalleryPullRefreshListview.onRefreshComplete();
										meGalleryPullRefreshScrollview.onRefreshComplete();
									}
								}
							}
						});
	}

	/**
	 * 日志输出用的请求参数（不含密码）
	 */
	private static String paramsForLog(HashMap<String, Object> params) {
		// Works on a copy, so the password is dropped only from the log text and stays in the
		// request map.
		HashMap<String, Object> copy = new HashMap<String, Object>(params);
		copy.remove("password");
		return copy.toString();
	}

	/**
	 * 初始化界面赋值因为这个点击一个数据会动态地显示数据
	 */
	private void initViewValue() {
		// onejson.get throws while no image has been received, because the object starts empty.
		// The catch logs it, and the adapters are notified anyway.
		try{
			// Resized and centre-cropped to a screen-width square, matching the container size set
			// from paramsa.
			Picasso.with(this).load(String.valueOf(onejson.get("img")))
					.resize(ScreenUtils.displayWidth,
							ScreenUtils.displayWidth).centerCrop()
					.into(ivClubImage);
		}catch(Exception e){
			L.e("Exception", "Exception-initViewValue="+e.toString());
		}finally{
			adaptera.notifyDataSetChanged();
			adapterd.notifyDataSetChanged();
			adaptere.notifyDataSetChanged();
			adapterf.notifyDataSetChanged();
			meGalleryPullRefreshScrollview.onRefreshComplete();
		}
	}

	/**
	 * 请求的数据结束后的赋值方法
	 */
	private void initValueInfo() {
		// Copies the profile fields from the last time-mode response into the header. Rank and
		// star are updated only when non-empty, so old text stays otherwise.
		aq.id(tvPublicFilterTitleName).text(fieldUserNmae);
		/* 个人排名（背景、展示什么的等量管理） */
		if (!fieldRank.equals("")) {
			aq.id(tvPublicFilterTitleRank).text(fieldRank);
		}
		// Sex "1" gives blue rank text; any other value, including "", gives pink.
		tvPublicFilterTitleRank
				.setTextColor(fieldSex.equals("1") ? getResources()
						.getColorStateList(R.color.sex_blue) : getResources()
						.getColorStateList(R.color.sex_pink));
		aq.id(tvPublicFilterFlowers).text(fieldFlowersNum);
		aq.id(tvPublicFilterHeart).text(fieldHeartNum);
		aq.id(tvPublicFilterEggs).text(fieldEggNum);
		aq.id(tvPublicFilterSendTu).text(fieldImgNum);
		aq.id(tvPublicFilterCsiSignature).text(fieldSign);
		aq.id(csiPublicFilterImage).image(fieldAvatar);
		// Found through the activity layout here, not inside topView as the other header views
		// are.
		ivPublicFilterTitleSex = (ImageView) findViewById(R.id.iv_public_filter_title_sex);
		ivPublicFilterTitleSex
				.setBackgroundResource(fieldSex.equals("1") ? R.drawable.galrelor_icon_man
						: R.drawable.galrelor_icon_woman);
		if (isDownRefresh && pai.equals("time")) {
			isDownRefresh = false;
		}
		if (isLoadMoreRefresh && pai.equals("time")) {
			isLoadMoreRefresh = false;
		}
		if (!fieldStar.equals("")) {// 显示星级不一样
			// Star values 1 to 5 show that many stars; any other number leaves the previous text.
			// Non-numeric text makes Integer.valueOf throw.
			switch (Integer.valueOf(fieldStar)) {
			case 1:
				tvPublicFilterTitleStar.setText("☆");
				break;
			case 2:
				tvPublicFilterTitleStar.setText("☆☆");
				break;
			case 3:
				tvPublicFilterTitleStar.setText("☆☆☆");
				break;
			case 4:
				tvPublicFilterTitleStar.setText("☆☆☆☆");
				break;
			case 5:
				tvPublicFilterTitleStar.setText("☆☆☆☆☆");
				break;
			}
			// The star colour changes only for sex "1" or "2", and only inside the non-empty star
			// branch.
			switch (Integer.valueOf(fieldSex)) {
			case 1:
				tvPublicFilterTitleStar.setTextColor(getResources().getColor(
						R.color.galrelor_app_text_man_color));
				break;
			case 2:
				tvPublicFilterTitleStar.setTextColor(getResources().getColor(
						R.color.galrelor_app_text_woman_color));
				break;
			}
		}
		// Also stops the scroll view's spinner, which is harmless when it is not refreshing.
		adapter.notifyDataSetChanged();
		meGalleryPullRefreshListview.onRefreshComplete();
		meGalleryPullRefreshScrollview.onRefreshComplete();
	}

	/**
	 * The four filter buttons each highlight themselves in the stored-sex colour and reset the
	 * others to the default icon. Time and grid also switch the visible view, reset page and clear
	 * their lists before requesting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_filter_image_time:
			ivPublicFilterImageTime.setBackgroundResource(SPUtils
					.get(this, "sex", "0").equals("1") ? R.drawable.buemi_icon_fileter_title_time_man
					: R.drawable.buemi_icon_fileter_title_time_woman);
			ivPublicFilterImageGrid
					.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
			ivPublicFilterImageLocation
					.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
			pai = "time";
			page = 1;
			arraysTime.clear();
			meGalleryPullRefreshListview.setVisibility(View.VISIBLE);
			meGalleryPullRefreshScrollview.setVisibility(View.GONE);
			// The time button goes through initValue and its network check. The grid button below
			// calls its request directly.
			initValue();
			break;
		case R.id.iv_public_filter_image_grid:
			ivPublicFilterImageGrid.setBackgroundResource(SPUtils.get(this,
					"sex", "0").equals("1") ? R.drawable.buemi_icon_fileter_title_griview_man
					: R.drawable.buemi_icon_fileter_title_griview_woman);
			meGalleryPullRefreshListview.setVisibility(View.GONE);
			meGalleryPullRefreshScrollview.setVisibility(View.VISIBLE);
			// Scrolls the scroll view to y = 20 px when it is shown.
			meGalleryPullRefreshScrollview.getRefreshableView().smoothScrollTo(
					0, 20);
			pai = "flowers";
			page = 1;
			arrays.clear();
			arraysd.clear();
			arrayse.clear();
			arraysf.clear();
			arraysAdv.clear();
			requestAppearanceAssociatio();
			ivPublicFilterImageTime
					.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
			ivPublicFilterImageLocation
					.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
			break;
		case R.id.iv_public_filter_image_location:
			ivPublicFilterImageLocation.setBackgroundResource(SPUtils.get(
					this, "sex", "0").equals("1") ? R.drawable.buemi_icon_fileter_title_location_man
					: R.drawable.buemi_icon_fileter_title_location_woman);
			ivPublicFilterImageGrid
					.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
			ivPublicFilterImageTime
					.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
			// The map opens only after the location data has loaded; the array is passed as its
			// JSON text.
			if (locationJSONArray != null) {
				Intent intent = new Intent(this,GalreLorLocationMapShow.class);
				intent.putExtra("json",locationJSONArray.toString());
				startActivity(intent);
			}
			break;
		// The combined button only updates icons and starts no request.
		case R.id.iv_public_filter_image_location_time:
			ivPublicFilterImageLocationTime.setBackgroundResource(SPUtils.get(
					this, "sex", "0").equals("1") ? R.drawable.buemi_icon_fileter_title_zh_man
					: R.drawable.buemi_icon_fileter_title_zh_woman);
			ivPublicFilterImageGrid
			.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
	        ivPublicFilterImageTime
			.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
	        ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
	        break;
		}
	}

	/**
	 * After onStop, for example on return from the map or a detail screen, puts the highlight back
	 * on the time icon and clears the location icon, whatever pai is.
	 */
	@Override
	protected void onResume() {
		if (isStop) {
			isStop = false;
			ivPublicFilterImageTime.setBackgroundResource(SPUtils.get(this,
					"sex", "0").equals("1") ? R.drawable.buemi_icon_fileter_title_time_man
					: R.drawable.buemi_icon_fileter_title_time_woman);
			ivPublicFilterImageLocation
					.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		isStop = true;
		super.onStop();
	}

	/**
	 * Grid taps open the single-image screen for the tapped tid. Position indexes the grid's own
	 * list directly.
	 */
	private void initItemClickListener() {
		// 点击进入单张图片赏析界面,跳转到相关界面
		appearanceGridViewd
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intentTid = arraysd.get(position).get("tid");
						startActivitySingleImageAppreciate(intentTid);
					}
				});
		appearanceGridViewe
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap at position arrayse.size(), one past the data, shows a toast
						// instead of opening an image.
						if (position != arrayse.size()) {
							intentTid = arrayse.get(position).get("tid");
							startActivitySingleImageAppreciate(intentTid);
						} else {
							T.show(GalreLorMeGallery.this, "广告...", 100,
									R.layout.galrelor_custom_toast_one);
						}
					}
				});
		appearanceGridViewf
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intentTid = arraysf.get(position).get("tid");
						startActivitySingleImageAppreciate(intentTid);
					}
				});
	}

	/**
	 * 进入到单张赏析界面
	 * 
	 * @param intentTid
	 */
	private void startActivitySingleImageAppreciate(String intentTid) {
		// A null or empty tid opens nothing.
		if (intentTid != null && !intentTid.equals("")) {
			Intent intent = new Intent(this, GalreLorSingleImageAppreciate.class);
			intent.putExtra("intentTid", intentTid);
			startActivity(intent);
		}
	}

	/**
	 * 点击图片进入单张赏析图片
	 */
	@Override
	public void itemImage(int position) {
		// Position indexes arraysTime, so it must be the adapter's data position, not the ListView
		// row that counts the header.
		Intent intent = new Intent(GalreLorMeGallery.this, GalreLorSingleImageAppreciate.class);
		intent.putExtra("intentTid", String.valueOf(arraysTime.get(position).get("tid")));
		startActivity(intent);
	}

	/**
	 * 点击分享进入分享界面
	 */
	@Override
	public void itemShare(int position) {
		// Opens sharing with isdelete set and request code 320; a delete there comes back through
		// onActivityResult.
		Intent intent = new Intent(GalreLorMeGallery.this, GalreLorShare.class);
		intent.putExtra("intentTid", String.valueOf(arraysTime.get(position).get("tid")));
		intent.putExtra("isdelete", true);
		startActivityForResult(intent, 320);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked. On RESULT_DELETE, page 1 of the time list is reloaded from
		// scratch.
		if (resultCode == GalreLorShare.RESULT_DELETE) {
			page = 1;
			arraysTime.clear();
			initValue();
		}
	}
    
	//设置填写评论界面
	@Override
	public void itemReview(int position) {

	}
    //点击用户头像
	@Override
	public void itemUserAvatar(int position) {

	}

	@Override
	public void itemExpansion(TextView tvMeGalleryContent, TextView tvMeGalleryMore) {
	}
    
	/**
	 * Toggles on the button's current text. Expanding sets the line count from the view's current
	 * count, then puts in the full content from arraysTime; collapsing fixes the view at three
	 * lines.
	 */
	@Override
	public void itemCollapse(int position, TextView tvMeGalleryMore,TextView tvMeGalleryContent) {
		// 展开或收起全文
		if (tvMeGalleryMore.getText().toString().trim().equals("全文")) {
			tvMeGalleryContent.setLines(tvMeGalleryContent.getLineCount());
			tvMeGalleryContent.setText(String.valueOf(arraysTime.get(position).get("content")));
			tvMeGalleryMore.setText("收起");
		} else {
			tvMeGalleryMore.setText("全文");
			tvMeGalleryContent.setLines(3);
			
		}
	}

	@Override
	public void onClickAdv(int position, int index) {
		// Shows a short toast naming the tapped ad position and index; nothing is opened.
		T.showShort(this, "广告位置：position="+position+"--index="+index);
	}

	@Override
	public void onClickItem(int position) {
		// Position indexes arrays, which holds only image indices 1 and 2 of flowers page 1.
		String intentTid = String.valueOf(arrays.get(position).get("tid"));
		startActivitySingleImageAppreciate(intentTid);
	}

}
