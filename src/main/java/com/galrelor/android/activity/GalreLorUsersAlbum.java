/*
 * Shows one user's photo album in two modes that share a header view (topView) with that user's
 * profile counts and filter icons. Time mode is a pull-to-refresh list backed by arraysTime, and
 * grid mode is a pull-to-refresh scroll view holding one large image, a short list and three
 * grids. Both modes page through the same endpoint, GALRELOR_USER_IMG, and differ only in the
 * "pai" value ("time" or "flowers") and in how the response is split into lists. The shared fields
 * page and pai must be set before a request is sent, because each callback reads them to decide
 * whether to replace or append rows. The follow icon runs through requestAttention or
 * requestDelAttention, then requestcheckGZ, and then initAttention, which redraws the icon from
 * the status the server returns.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorAppearanceAssociatioAdapter;
import com.galrelor.android.adapter.GalreLorPublicClubAdapter;
import com.galrelor.android.adapter.GalreLorUserAlbumAdapter;
import com.galrelor.android.utils.L;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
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
 * 用户相册界面
 */
@SuppressLint("ResourceAsColor")
public class GalreLorUsersAlbum extends GalreLorBaseActivity implements View.OnClickListener, MeGallertListener, OneTwoAdvOnClickItem {
	
	/**
	 * Time-mode rows, one map per image with the profile fields copied in, shown by adapter.
	 * Pull-down and the time filter clear it, and pull-up appends to it.
	 */
	private ArrayList<HashMap<String, Object>> arraysTime = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Grid-mode entries for response indexes 1 and 2 of page 1, shown by adaptera. onClickItem
	 * reads "tid" from here by position.
	 */
	private ArrayList<HashMap<String, Object>> arrays = new ArrayList<HashMap<String, Object>>();
	/**
	 * On page 1 arraysd gets indexes 3–6, arrayse gets 7–15 and arraysf gets 16–31. Later grid
	 * pages append every entry to arraysf only.
	 */
	private ArrayList<HashMap<String, String>> arraysd = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arrayse = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arraysf = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> arraysAdv = new ArrayList<HashMap<String, String>>();
	
	/**
	 * The profile fields below are overwritten from the "infos" object on each successful
	 * time-mode response and drawn by initValueInfo.
	 */
	private String fieldUserNmae = "";
	
	/**
	 * Defaults to "1" so that the sex icon drawn in initView has a value before any response
	 * arrives.
	 */
	private String fieldSex = "1";
	
	private String fieldAvatar = "";
	
	private String fieldSign = "";
	
	private String fieldFlowersNum = "";
	
	private String fieldHeartNum = "";
	
	private String fieldEggNum = "";
	
	private String fieldImgNum = "";

	private String fieldRank = "";//头衔
	
	private String fieldUserID = "";//用户ID

	private String fieldStar = "";
	
	/**
	 * Follow status as text. initAttention maps "1" to "4" to icons, and an empty string skips the
	 * icon update in initValueInfo.
	 */
	private String fieldGzStatus = "";
	
	/**
	 * Target user id read from the launching intent. It is sent as "hid" or "user_id" in every
	 * request.
	 */
	private String intentUserHID = "";
	
	/**
	 * Sent by requestcheckGZ. It stays "" until a click in grid d, e or f stores that item's tid.
	 */
	private String intentTid = "";
	
	
	private GalreLorPublicClubAdapter adaptera;
	
	private GalreLorAppearanceAssociatioAdapter adapterd;
	private GalreLorAppearanceAssociatioAdapter adaptere;
	private GalreLorAppearanceAssociatioAdapter adapterf;
	/**
	 * The "info" array of the location response. The location icon opens the map only once this is
	 * non-null.
	 */
	private JSONArray     locationJSONArray ;
	
	private TextView tvGalreLorBack;
	
	private LinearLayout linearUsersAlbum;
	
	private ImageView ivUsersAlbum;
	
	private AppearanceGridView appearanceGridViewd;
	private AppearanceGridView appearanceGridViewe;
	private AppearanceGridView appearanceGridViewf;
	
	private AppearanceListView appearanceListView;
	
	private CustomShapeImageView csiPublicFilterImage;
	
	private PullToRefreshScrollView appearanceAsociatioPullRefreshScrollview;
	//资料栏
	private TextView tvPublicFilterTitleName, tvPublicFilterTitleRank, tvPublicFilterFlowers, tvPublicFilterHeart, tvPublicFilterEggs, tvPublicFilterSendTu, tvPublicFilterTitleStar;
	private TextView tvPublicFilterCsiSignature;
	private ImageView ivPublicFilterTitleSex;
	
	private ImageView ivPublicFilterFlowers, ivPublicFilterHeart, ivPublicFilterEggs;
	
	private ImageView ivPublicFilterAttention;//关注
	//筛选
	private ImageView ivPublicFilterImageTime, ivPublicFilterImageGrid, ivPublicFilterImageLocation, ivPublicFilterImageLocationTime;
	
	/**
	 * Square of screen width by screen width, applied to the large first-image container in grid
	 * mode.
	 */
	private LinearLayout.LayoutParams paramsa;
	/**
	 * 1-based page shared by both modes. A refresh or a filter switch resets it to 1, and each
	 * pull-up increments it before the request is sent.
	 */
	private int page = 1;
	
	/**
	 * Mode tag, "time" or "flowers". It is sent as the request parameter and decides the title-tap
	 * scroll target and the flag reset in initValueInfo.
	 */
	private String pai = "time";
	
	PullToRefreshListView meGalleryPullRefreshListview;
	private GalreLorUserAlbumAdapter adapter;
	GalreLorMeGalleryList usersGalleryList;
	View topView;
	
	LinearLayout linearTopView;
	
	/**
	 * Set by list pull-down and pull-up. initValueInfo clears them only while pai is "time".
	 */
	private boolean isDownRefresh = false;
	private boolean isLoadMoreRefresh = false;
	
	/**
	 * Set in onStop and consumed in onResume, so the filter icons are reset only when the screen
	 * comes back from being stopped.
	 */
	private boolean isStop = false;
	/**
	 * Derived from the stored "sex" value, which defaults to "1". It is used only for the title
	 * underline colour.
	 */
	private boolean sexBoolean = false;
	
	/**
	 * Stays true until a location response with status "1" arrives, so each initValue call retries
	 * the location request until one succeeds.
	 */
	boolean firstinit = true;
	/** 网格模式的第一张图片 */
	private JSONObject onejson = new JSONObject();
	
	@Override
	public void initUI() {
		// The order matters. The layout must be set before any view lookup, and paramsa must exist
		// before initView reaches initScrollview, which applies it. initValue runs last because
		// its callbacks write into the views found earlier.
		setContentView(R.layout.galrelor_users_album);
		// true when the stored sex is "1", and also when nothing is stored, because the default is
		// "1".
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true : false;
		intentUserHID = getIntent().getStringExtra("intentUserHID");
		// Built from ScreenUtils.displayWidth, so the large grid image is as tall as the screen is
		// wide.
		paramsa = new LinearLayout.LayoutParams(ScreenUtils.displayWidth, ScreenUtils.displayWidth);
		initTitle();
		initView();
		initValue();
	}

	@Override
	public void regUIEvent() {
		
	}
	/** title相关控件 */
	private void initTitle() {
		tvGalreLorBack = (TextView) findView(R.id.tv_galrelor_back);
		hideView(findView(R.id.tv_galrelor_next));
		hideView(findView(R.id.tv_single_attention));
		enableView(findView(R.id.tv_galrelor_next));
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline_one), sexBoolean ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);
	}
	/** 初始化列表和控件 */
	private void initView() {
		// Inflated without a parent because both the time list and usersGalleryList attach it as a
		// header view.
		topView = infalter.inflate(R.layout.galrelor_public_filter_title, null);
		//title名字和星级
		tvPublicFilterTitleName = (TextView) findViewById(R.id.tv_public_filter_title_name);
		tvPublicFilterTitleStar = (TextView) findViewById(R.id.tv_public_filter_title_star);
		// A title tap scrolls whichever mode is active back to its top. The scroll view goes to
		// (0,0) and the list goes to position 1.
		tvPublicFilterTitleName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pai.equals("flowers")) {
					((ScrollView) appearanceAsociatioPullRefreshScrollview.getRefreshableView()).smoothScrollTo(0, 0);
				}
				if (pai.equals("time")) {
					meGalleryPullRefreshListview.getRefreshableView().smoothScrollToPosition(1);
				}
				
			}
		});
		//title性别和头衔
		ivPublicFilterTitleSex = (ImageView) findViewById(R.id.iv_public_filter_title_sex);
		// At this point fieldSex still holds its default "1". initValueInfo redraws the icon once
		// real data arrives.
		ivPublicFilterTitleSex.setBackgroundResource(fieldSex.equals("1") ? R.drawable.galrelor_icon_man : R.drawable.galrelor_icon_woman);
		tvPublicFilterTitleRank = (TextView) findViewById(R.id.tv_public_filter_title_rank);
		
		
		// initTopView fills the filter and profile fields from topView. The following calls then
		// attach topView to the lists and wire the adapters.
		initTopView();
		initList();
		initScrollview();
	}
	/** head */
	private void initTopView() {
		ivPublicFilterImageTime = (ImageView) topView.findViewById(R.id.iv_public_filter_image_time);
		ivPublicFilterImageGrid = (ImageView) topView.findViewById(R.id.iv_public_filter_image_grid);
		ivPublicFilterImageGrid.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
		ivPublicFilterImageLocation = (ImageView) topView.findViewById(R.id.iv_public_filter_image_location);
		ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
		ivPublicFilterImageLocationTime = (ImageView) topView.findViewById(R.id.iv_public_filter_image_location_time);
		ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
		ivPublicFilterAttention = (ImageView) topView.findViewById(R.id.iv_public_filter_attention);
		ivPublicFilterAttention.setVisibility(View.VISIBLE);
		// Follow clicks go to onClickListenerAttention, which picks add or remove from
		// fieldGzStatus.
		ivPublicFilterAttention.setOnClickListener(new onClickListenerAttention());
		//筛选按钮
		ivPublicFilterImageTime.setOnClickListener(this);
		ivPublicFilterImageGrid.setOnClickListener(this);
		ivPublicFilterImageLocation.setOnClickListener(this);
		ivPublicFilterImageLocationTime.setOnClickListener(this);
				
				
		csiPublicFilterImage = (CustomShapeImageView) topView.findViewById(R.id.csi_public_filter_image);
		
		
		tvPublicFilterFlowers = (TextView) topView.findViewById(R.id.tv_public_filter_flowers);
		tvPublicFilterHeart = (TextView) topView.findViewById(R.id.tv_public_filter_heart);
		tvPublicFilterEggs = (TextView) topView.findViewById(R.id.tv_public_filter_eggs);
		
		ivPublicFilterFlowers = (ImageView) topView.findViewById(R.id.iv_public_filter_flowers);
		ivPublicFilterHeart = (ImageView) topView.findViewById(R.id.iv_public_filter_heart);
		ivPublicFilterEggs = (ImageView) topView.findViewById(R.id.iv_public_filter_eggs);
		
		tvPublicFilterSendTu = (TextView) topView.findViewById(R.id.tv_public_filter_send_tu);
		
		tvPublicFilterCsiSignature = (TextView) topView.findViewById(R.id.tv_public_filter_signature);
	}
	/** 时间 */
	private void initList() {
		meGalleryPullRefreshListview = (PullToRefreshListView) findViewById(R.id.me_gallery_pull_refresh_listview);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		meGalleryPullRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		meGalleryPullRefreshListview.getLoadingLayoutProxy().setLastUpdatedLabel(
				DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL));
		//设置下拉刷新文本
		meGalleryPullRefreshListview.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		meGalleryPullRefreshListview.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		meGalleryPullRefreshListview.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		
		meGalleryPullRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		// The header is added before setAdapter, which older ListView versions require for headers
		// to appear.
		meGalleryPullRefreshListview.getRefreshableView().addHeaderView(topView);
		adapter = new GalreLorUserAlbumAdapter(this, arraysTime);
		meGalleryPullRefreshListview.setAdapter(adapter);
		// Lets the adapter call back into itemImage, itemShare and the other MeGallertListener
		// methods below.
		adapter.setItemListener(this);
		meGalleryPullRefreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item positions count header rows ahead of the data, so the code subtracts 2. For
				// example, position 2 reads arraysTime index 0. The size check stops a tap on an
				// empty list from reaching get().
				if (arraysTime.size() > 0) {
					Intent intent = new Intent(GalreLorUsersAlbum.this, GalreLorSingleImageAppreciate.class);
					intent.putExtra("intentTid", String.valueOf(arraysTime.get(position - 2).get("tid")));
					startActivity(intent);
				}
			}
		});
		meGalleryPullRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Pull-down always returns to time mode page 1 and empties the rows before
				// re-requesting, so the response replaces the list instead of appending to it.
				UpdateRefreshTime(refreshView);
				pai = "time";
				page = 1;
				arraysTime.clear();
				isDownRefresh = true;
				reRequestList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				UpdateRefreshTime(refreshView);
				// The page is advanced before the request. arraysTime is not cleared, so the
				// response rows are appended after the existing ones.
				page++;
				pai = "time";
				isLoadMoreRefresh = true;
				loadMoreList();
			}
		});
	}
	@Override
	protected void onStop() {
		isStop = true;
		super.onStop();
	}
	@Override
	protected void onResume() {
		// After the screen returns from being stopped, for example from the map opened by the
		// location icon, the time icon is highlighted again and the location icon goes back to its
		// default.
		if (isStop) {
			isStop = false;
			ivPublicFilterImageTime.setBackgroundResource(fieldSex.equals("1") ? R.drawable.buemi_icon_fileter_title_time_man : R.drawable.buemi_icon_fileter_title_time_woman);
			ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
		}
		super.onResume();
	}
	/** 网格模式 */
	private void initScrollview() {
		appearanceAsociatioPullRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.appearance_asociatio_pull_refresh_scrollview);
		// Grid mode starts hidden. The time list is the initial view, and the first request in
		// initValue is a time request.
		appearanceAsociatioPullRefreshScrollview.setVisibility(View.GONE);
		usersGalleryList = (GalreLorMeGalleryList) findViewById(R.id.users_gallery_list);
		usersGalleryList.addHeaderView(topView);
		usersGalleryList.setFocusable(false);
		usersGalleryList.setAdapter(null);
		initPllRefresh();
		// The grid's own pull handlers. Pull-down clears all five grid lists and asks for page 1.
		// Pull-up advances the page, and the callback appends those rows to arraysf only.
		appearanceAsociatioPullRefreshScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				UpdateRefreshTime(refreshView);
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
				UpdateRefreshTime(refreshView);
				page++;
				pai = "flowers";
				loadMoreScroll();
			}
		});
		
		// Stops the user from scrolling the grid while a refresh is running.
		appearanceAsociatioPullRefreshScrollview.setScrollingWhileRefreshingEnabled(false);
		
		//引用四个图片区控件
		linearUsersAlbum = (LinearLayout) findViewById(R.id.linear_club_one);
		// Makes the first-image container square, using paramsa built in initUI.
		linearUsersAlbum.setLayoutParams(paramsa);
		ivUsersAlbum = (ImageView) findViewById(R.id.iv_club_image);
		
		appearanceListView = (AppearanceListView) findViewById(R.id.appearance_list_view_a);
		appearanceGridViewd = (AppearanceGridView) findViewById(R.id.appearance_grid_view_d);
		appearanceGridViewe = (AppearanceGridView) findViewById(R.id.appearance_grid_view_e);
		appearanceGridViewf = (AppearanceGridView) findViewById(R.id.appearance_grid_view_f);
		appearanceListView.setFocusable(false);
		appearanceGridViewd.setFocusable(false);
		appearanceGridViewe.setFocusable(false);
		appearanceGridViewf.setFocusable(false);
		
		// Each grid list gets its own adapter. Requests fill the lists and then call
		// notifyDataSetChanged on these adapters. The numbers 2, 3 and 4 are handed to the adapter
		// as they stand.
		adaptera = new GalreLorPublicClubAdapter(this, arrays);
		// Ad and item taps in the short list come back through onClickAdv and onClickItem.
		adaptera.setOnClickOneTwoAdv(this);//设置广告监听
		adapterd = new GalreLorAppearanceAssociatioAdapter(this, arraysd, 2);
		 
		adaptere = new GalreLorAppearanceAssociatioAdapter(this, arrayse, 3);
		 
		adapterf = new GalreLorAppearanceAssociatioAdapter(this, arraysf, 4);
		 
		appearanceListView.setAdapter(adaptera);
		appearanceGridViewd.setAdapter(adapterd);
		appearanceGridViewe.setAdapter(adaptere);
		appearanceGridViewf.setAdapter(adapterf);//设置点击监听类型
		initItemClickListener();
	}
	
	/**
	 * Stamps the current date and time, abbreviated, as the "last updated" label of whichever
	 * pull-to-refresh view is passed in.
	 */
	private void UpdateRefreshTime(PullToRefreshBase pullToRefreshBase) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	/** 设置刷新相关的文字 */
	private void initPllRefresh() {
		// Runs once at setup. Later pulls update the label through UpdateRefreshTime.
		appearanceAsociatioPullRefreshScrollview.getLoadingLayoutProxy().setLastUpdatedLabel(
				DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL));
		//设置下拉刷新文本
		appearanceAsociatioPullRefreshScrollview.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		appearanceAsociatioPullRefreshScrollview.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		appearanceAsociatioPullRefreshScrollview.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		appearanceAsociatioPullRefreshScrollview.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	/** 取消关注 */
	private void requestDelAttention() {
		// Removes the follow on the server for intentUserHID, sending the stored mobile and
		// password values with an empty-string default.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(this, "mobile", ""));
		params.put("password", SPUtils.get(this, "password", ""));
		params.put("hid", intentUserHID);
		L.i("request", "request-requestAttention hid=" + intentUserHID);
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_FRIEND_DEL_ATTENTION, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					// A json of null, or one without "status", throws inside the try block and is
					// only logged. On status "1" the status is re-read through requestcheckGZ so
					// that the icon matches the server.
					if (json.getString("status").equals("1")) {
						com.galrelor.android.utils.T.show(GalreLorUsersAlbum.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
						requestcheckGZ();
					} else {
						com.galrelor.android.utils.T.show(GalreLorUsersAlbum.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
					}
				} catch (Exception e) {
					L.i("Exception", "Exception-requestAttention=" + e.toString());
				} finally {
					L.i("json", "json-requestAttention=" + json);
				}
			}
		});
	}
	
	/** 检查关注状态 */
	private void requestcheckGZ() {
		// Re-reads the follow status for intentUserHID and intentTid. Unlike the add and remove
		// requests, the credentials default to "0" here.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tid", intentTid);
		params.put("hid", intentUserHID);
		params.put("mobile", SPUtils.get(this, "mobile", "0"));
		params.put("password", SPUtils.get(this, "password", "0"));
		L.d("post", "tid=" + intentTid);
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在登陆中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_CHECK_GZ, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					if (json.optString("status").equals("1")) {
						fieldGzStatus = json.optString("info");
						// "info" must be integer text. Anything else throws NumberFormatException,
						// which is caught and logged, and the icon stays as it was.
						initAttention(Integer.parseInt(fieldGzStatus));
					}
				} catch (Exception e) {
					e.printStackTrace();
					L.e("Exception", e.toString());
				} finally {
					L.i("json", String.valueOf(json));
				}
			}
		});
	}
	
	/** 请求添加关注 */
	private void requestAttention() {
		// Adds a follow for intentUserHID on the server. It is the counterpart of
		// requestDelAttention and uses the same parameters.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(this, "mobile", ""));
		params.put("password", SPUtils.get(this, "password", ""));
		params.put("hid", intentUserHID);
		L.i("request", "request-requestAttention hid=" + intentUserHID);
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在提交中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_FRIEND_ADD_ATTENTION, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					if (json.getString("status").equals("1")) {
						com.galrelor.android.utils.T.show(GalreLorUsersAlbum.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
						// Shows the followed icon at once. The requestcheckGZ call that follows
						// may then replace it, for example with the mutual icon for status "4".
						ivPublicFilterAttention.setBackgroundResource(R.drawable.galrelor_icon_has_been_concerned);
						requestcheckGZ();
					} else {
						com.galrelor.android.utils.T.show(GalreLorUsersAlbum.this, json.getString("info"), 100, R.layout.galrelor_custom_toast_one);
					}
				} catch (Exception e) {
					L.i("Exception", "Exception-requestAttention=" + e.toString());
				} finally {
					L.i("json", "json-requestAttention=" + json);
				}
			}
		});
	}
	
	/** 初始值 */
	private void initValue() {
		
		
		// The shared entry point for the first load, the list pull-down, the list pull-up and the
		// time filter. Callers set page, pai and arraysTime beforehand. Without a network
		// connection no request is sent and the pull spinner is not completed here.
		if (NetUtils.checkNetworkInfo(this)) {
			requestUsersAlbumTime();
			// The location data is fetched once per screen. After the first success firstinit is
			// false and later loads skip it.
			if(firstinit){
				requestLocationData();
				
			}
			
			
		} else {
			com.galrelor.android.utils.T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
		}
		
	}
	/** 时间刷新 */
	private void reRequestList() {
		// Same as loadMoreList. The difference between replacing and appending comes only from the
		// page and arraysTime state the caller sets first.
		initValue();
	}
	/** 时间加载 */
	private void loadMoreList() {
		initValue();
	}
	
	/** 网格刷新 */
	private void reRequestScroll() {
		// Both grid paths call the same request. The callback picks the page 1 split or the append
		// path by checking page.
		requestAppearanceAssociatio();
	}
	/** 网格加载 */
	private void loadMoreScroll() {
		requestAppearanceAssociatio();
	}
	/**
	 * 图片位置信息
	 */
	private void requestLocationData() {
		// Requests image coordinates for the user. Only status "1" stores the array and stops the
		// retries.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", intentUserHID);
		L.d("request", "request-requestLocationData"+params.toString());
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_IMG_LATLNG, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
			
				try {
					if (json.optString("status").equals("1")) {
						locationJSONArray = json.optJSONArray("info");
						firstinit = false;
					} 
				} catch (Exception e) {
					L.e("Exception", "Exception-requestLocationData"+e.toString());
				} finally {
					L.i("json", "json-requestLocationData"+json);
				}
			}
		});
	}
	
	
	/** 请求条条信息 */
	private void requestUsersAlbumTime() {
		// Fetches one page of the user's images with the current pai and page values, plus the
		// profile block shown in the header.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(this, "mobile", "0"));
		params.put("password", SPUtils.get(this, "password", "0"));
		params.put("pai", pai);
		params.put("user_id", intentUserHID);
		params.put("page", String.valueOf(page));
		L.d("request", "json-requestUsersAlbumTime pai=" + pai + " user_id=" + intentUserHID + " page=" + page);
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_IMG, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
			
				try {
					if (json.optString("status").equals("1")) {
						// Expects info.infos for the profile and info.img for the images. A
						// missing object yields null, and the resulting exception skips straight
						// to the finally block, which still redraws the header from the old field
						// values.
						JSONObject jsonObject = json.optJSONObject("info");
						JSONObject jsonInfo = jsonObject.optJSONObject("infos");
						JSONArray jsonArray = jsonObject.optJSONArray("img");
						fieldUserNmae = jsonInfo.optString("user_name");
						fieldSex = jsonInfo.optString("sex");
						fieldAvatar = jsonInfo.optString("avatar");
						fieldSign = jsonInfo.optString("sign");
						fieldFlowersNum = jsonInfo.optString("flowers_num");
						fieldHeartNum = jsonInfo.optString("heart_num");
						fieldEggNum = jsonInfo.optString("egg_num");
						fieldImgNum = jsonInfo.optString("img_num");
						fieldGzStatus = jsonInfo.optString("gz_status");
						
						fieldRank = jsonInfo.optString("rank");
						fieldStar = jsonInfo.optString("star");
						int size = jsonArray.length();
						
						if (size > 0) {
							// Taken from the first image of the page, so it is only updated when
							// the page is not empty.
							fieldUserID = jsonArray.optJSONObject(0).optString("user_id");
							for (int i = 0; i < size; i++) {
								List<TagInfo> tagInfoList = new ArrayList<TagInfo>();
								// This local map shadows the outer params. Each row carries its
								// own copy of the profile strings, so the adapter can draw the
								// owner on every row.
								HashMap<String, Object> params = new HashMap<String, Object>();
								JSONObject jonObj = jsonArray.optJSONObject(i);
								params.put("user_name", fieldUserNmae);
								params.put("sex", fieldSex);
								params.put("avatar", fieldAvatar);
								params.put("rank", fieldRank);
								params.put("star", fieldStar);
								params.put("tid", jonObj.optString("tid"));
								params.put("user_id", jonObj.optString("user_id"));
								params.put("ispoll", jonObj.optString("ispoll"));
								params.put("img", jonObj.optString("img"));
								params.put("content", jonObj.optString("content"));
								params.put("kuang", jonObj.optString("kuang"));
								
								//time标签
								TagInfo timeTag = new TagInfo();
								params.put("time", jonObj.optString("time"));
								params.put("time_x", jonObj.optString("time_x"));
								params.put("time_y", jonObj.optString("time_y"));
								params.put("time_color", jonObj.optString("time_color"));
								
								timeTag.bname = jonObj.optString("time");
								// Double.valueOf and Integer.valueOf need numeric text. optString
								// returns "" for a missing key, which throws, and the catch ends
								// the loop. For example, if the third image lacks "time_x", only
								// the first two images are appended.
								timeTag.pic_x = Double.valueOf(jonObj.optString("time_x"));
								timeTag.pic_y = Double.valueOf(jonObj.optString("time_y"));
								// The colour must be decimal integer text, because Integer.valueOf
								// is given no radix.
								timeTag.text_color = Integer.valueOf(jonObj.optString("time_color"));
								timeTag.text_drawable = R.drawable.galrelor_picture_add_tag_time;
								timeTag.text_kuang = jonObj.optString("kuang");
								
								//position标签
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
								
								//title标签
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
								
								// The tag list is always in the order time, position, title, each
								// with its own drawable and the shared "kuang" value.
								tagInfoList.add(timeTag);
								tagInfoList.add(positionTag);
								tagInfoList.add(titleTag);
								params.put("tag", tagInfoList);
								
								params.put("flowers", jonObj.optString("flowers"));
								params.put("heart", jonObj.optString("heart"));
								params.put("egg", jonObj.optString("egg"));
								params.put("comment_num", jonObj.optString("comment_num"));
								arraysTime.add(params);
								
							}
						} else {
							// An empty page leaves arraysTime unchanged and passes the "no more"
							// text to T.show. page stays advanced.
							com.galrelor.android.utils.T.show(GalreLorUsersAlbum.this, "已无更多内容", 100, R.layout.galrelor_custom_toast_one);
						}
					} 
				} catch (Exception e) {
					L.e("Exception", "Exception-requestUsersAlbumTime"+e.toString());
				} finally {
					// Runs after success, failure or an exception, so the adapter is notified and
					// the refresh spinner is completed on every path.
					initValueInfo();
					L.i("json", "json-requestUsersAlbumTime"+json);
				}
			}
		});
	}
	/** 网格请求 */
	private void requestAppearanceAssociatio() {
		// Grid-mode page request. "pai" is hard-coded to "flowers" regardless of the field, while
		// page is shared with time mode.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", SPUtils.get(this, "mobile", "0"));
		params.put("password", SPUtils.get(this, "password", "0"));
		params.put("pai", "flowers");
		params.put("page", String.valueOf(page));
		params.put("user_id", intentUserHID);
		L.d("request", "pai=flowers page=" + page + " user_id=" + intentUserHID);
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_USER_IMG, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
			
				try {
					if (json.getString("status").equals("1")) {
						JSONObject jsonObject = json.optJSONObject("info");
						JSONArray jsonArray = jsonObject.optJSONArray("img");
						int size = jsonArray.length();
						if (size > 0) {
							// Page 1 split, by response index: 0 goes to onejson, 1–2 to arrays,
							// 3–6 to arraysd, 7–15 to arrayse and 16–31 to arraysf, and the rest
							// are dropped. For example, with 10 images, arrays gets 2, arraysd 4,
							// arrayse 3 (indexes 7–9) and arraysf none.
							if (page == 1) {
								onejson = jsonArray.optJSONObject(0);
								
								for (int i = 1; i < 3 && i < size; i++) {
									JSONObject jsonOb = jsonArray.optJSONObject(i);
									HashMap<String, Object> params = new HashMap<String, Object>();
									params.put("img", jsonOb.optString("img"));
									params.put("tid", jsonOb.optString("tid"));
									arrays.add(params);
								}
								
								for (int i = 3; i < 7 && i < size; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									JSONObject jonObj = jsonArray.optJSONObject(i);
									params.put("tid", jonObj.optString("tid"));
									params.put("kuang", jonObj.optString("kuang"));
									params.put("img", jonObj.optString("img"));
									arraysd.add(params);
								}
								for (int i = 7; i < 16 && i < size; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									JSONObject jonObj = jsonArray.optJSONObject(i);
									params.put("tid", jonObj.optString("tid"));
									params.put("kuang", jonObj.optString("kuang"));
									params.put("img", jonObj.optString("img"));
									arrayse.add(params);
								}
								for (int i = 16; i < size && i < 32; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									JSONObject jonObj = jsonArray.optJSONObject(i);
									params.put("tid", jonObj.optString("tid"));
									params.put("kuang", jonObj.optString("kuang"));
									params.put("img", jonObj.optString("img"));
									arraysf.add(params);
								}
								
								
							} else {
								// Later pages append every entry to arraysf. Null entries in the
								// array are skipped.
								for (int i = 0; i < size; i++) {
									HashMap<String, String> params = new HashMap<String, String>();
									JSONObject jonObj = jsonArray.optJSONObject(i);
									if (jonObj != null) {
										params.put("tid", jonObj.optString("tid"));
										params.put("kuang", jonObj.optString("kuang"));
										params.put("img", jonObj.optString("img"));
										arraysf.add(params);
									}
								}
							}
						} else {
							com.galrelor.android.utils.T.showLong(GalreLorUsersAlbum.this, "已无更多内容");
						}
					} 
				} catch (Exception e) {
					L.e("Exception", e.toString());
				} finally {
					L.i("json", String.valueOf(json));
					// Page 1 redraws the large image and all four adapters. Later pages only
					// notify adapterf and finish the pull.
					if (page == 1) {
						initViewValue();
					} else if (page > 1) {
						adapterf.notifyDataSetChanged();
						appearanceAsociatioPullRefreshScrollview.onRefreshComplete();
					}
				}
			}
		});
	}
	/** 设置值和控件 */
	private void initViewValue() {
		try {
			// Loads onejson's "img" resized to a square of screen width and centre-cropped. If
			// onejson has no "img", for example before any page 1 data, get throws, the exception
			// is logged, and the adapters are still notified.
			Picasso.with(this).load(String.valueOf(onejson.get("img"))).resize(ScreenUtils.displayWidth, ScreenUtils.displayWidth).centerCrop().into(ivUsersAlbum);
		} catch (Exception e) {
			L.e("Exception", "Exception-initViewValue="+e.toString());
		} finally {
			adaptera.notifyDataSetChanged();
			adapterd.notifyDataSetChanged();
			adaptere.notifyDataSetChanged();
			adapterf.notifyDataSetChanged();
			appearanceAsociatioPullRefreshScrollview.onRefreshComplete();
		}
	}
	
	/** 设置刷新后的控件值 */
	private void initValueInfo() {
		// Copies the profile fields into the header views and recolours the icons, using fieldSex
		// "1" for one set and any other value for the other.
		aq.id(tvPublicFilterTitleName).text(fieldUserNmae);
		aq.id(tvPublicFilterTitleRank).text(fieldRank);
		ivPublicFilterTitleSex.setBackgroundResource(fieldSex.equals("1") ? R.drawable.galrelor_icon_man : R.drawable.galrelor_icon_woman);
		tvPublicFilterTitleRank.setTextColor(fieldSex.equals("1") ? getResources().getColorStateList(R.color.sex_blue) : getResources().getColorStateList(R.color.sex_pink));
		aq.id(tvPublicFilterFlowers).text(fieldFlowersNum);
		aq.id(tvPublicFilterHeart).text(fieldHeartNum);
		aq.id(tvPublicFilterEggs).text(fieldEggNum);
		aq.id(tvPublicFilterSendTu).text(fieldImgNum);
		aq.id(tvPublicFilterCsiSignature).text(fieldSign);
		aq.id(csiPublicFilterImage).image(fieldAvatar);
		// Skipped while the status is empty. A non-empty value must be integer text for parseInt.
		if (!fieldGzStatus.equals("")) {
			initAttention(Integer.parseInt(fieldGzStatus));
		}
		
		// Clears the pull flags only in time mode, so a grid-mode pass leaves them set.
		if (isDownRefresh && pai.equals("time")) {
			isDownRefresh = false;
		}
		if (isLoadMoreRefresh && pai.equals("time")) {
			isLoadMoreRefresh = false;
		}
		
		// Integer.valueOf needs numeric text. Values 1 to 5 give that many stars, for example "3"
		// gives "☆☆☆", and any other number leaves the text as it was.
		if (!fieldStar.equals("")) {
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

			default:
				break;
			}
			// The star colour follows the shown user's sex: 1 and 2 pick a colour and other values
			// keep the current one. It is only applied when fieldStar is not empty.
			switch (Integer.valueOf(fieldSex)) {
			case 1:
				tvPublicFilterTitleStar.setTextColor(getResources().getColor(R.color.galrelor_app_text_man_color));
				break;
			case 2:
				tvPublicFilterTitleStar.setTextColor(getResources().getColor(R.color.galrelor_app_text_woman_color));
				break;
				
			default:
				break;
			}
		}
		adapter.notifyDataSetChanged();
		meGalleryPullRefreshListview.onRefreshComplete();
		// Both pull views are completed because this path runs for both modes' loads.
		appearanceAsociatioPullRefreshScrollview.onRefreshComplete();
		setGalreLorUnderlineBackground(findView(R.id.view_galrelor_underline), fieldSex.equals("1") ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color);
		ivPublicFilterFlowers.setBackgroundResource(fieldSex.equals("1") ? R.drawable.galrelor_icon_filter_title_flowers_man : R.drawable.galrelor_icon_filter_title_flowers_woman);
		ivPublicFilterHeart.setBackgroundResource(fieldSex.equals("1") ? R.drawable.galrelor_icon_filter_title_heart_man : R.drawable.galrelor_icon_filter_title_heart_woman);
		ivPublicFilterEggs.setBackgroundResource(fieldSex.equals("1") ? R.drawable.galrelor_icon_filter_title_egg_man : R.drawable.galrelor_icon_filter_title_egg_woman);
		
		ivPublicFilterImageTime.setBackgroundResource(fieldSex.equals("1") ? R.drawable.buemi_icon_fileter_title_time_man : R.drawable.buemi_icon_fileter_title_time_woman);
		
		Drawable drawableBack = getResources().getDrawable(fieldSex.equals("1") ? R.drawable.galrelor_icon_man_return_left : R.drawable.galrelor_icon_woman_return_left);
		// setCompoundDrawables does not size the drawable, so the bounds are set here to its
		// minimum size. Without them the back icon would have no size.
		drawableBack.setBounds(0, 0, drawableBack.getMinimumWidth(), drawableBack.getMinimumHeight());
		tvGalreLorBack.setCompoundDrawables(drawableBack, null, null, null);
	}
	/**
	 * 关注状态
	 * @param key  --> 1  关注    2 已关注   3 被关注   4 互相关注
	 */
	private void initAttention(int key) {
		// Statuses outside 1–4 leave the current follow icon in place.
		switch (key) {
		case 1:
			ivPublicFilterAttention.setBackgroundResource(R.drawable.galrelor_icon_follow);
			break;
		case 2:
			ivPublicFilterAttention.setBackgroundResource(R.drawable.galrelor_icon_has_been_concerned);
			break;
		case 3:
			ivPublicFilterAttention.setBackgroundResource(R.drawable.galrelor_icon_follow_me_on);
			break;
		case 4:
			ivPublicFilterAttention.setBackgroundResource(R.drawable.galrelor_icon_mutual_concern);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_public_filter_image_time:
			// Reads the stored sex with default "0". With nothing stored, the woman variant of the
			// time icon is chosen.
			ivPublicFilterImageTime.setBackgroundResource(SPUtils.get(this,"sex", "0").equals("1") ? R.drawable.buemi_icon_fileter_title_time_man : R.drawable.buemi_icon_fileter_title_time_woman);
			ivPublicFilterImageGrid.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
			ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
			
			// Switches to time mode page 1 with empty rows. initValue refetches them, and also the
			// location data while firstinit is still true.
			meGalleryPullRefreshListview.setVisibility(View.VISIBLE);
			appearanceAsociatioPullRefreshScrollview.setVisibility(View.GONE);
			pai = "time";
			page = 1;
			arraysTime.clear();
			initValue();
			break;

		case R.id.iv_public_filter_image_grid:
			// Entering grid mode always reloads page 1 and clears all five grid lists. The request
			// is sent directly, without the network check done in initValue.
			ivPublicFilterImageGrid.setBackgroundResource(fieldSex.equals("1") ? R.drawable.buemi_icon_fileter_title_griview_man : R.drawable.buemi_icon_fileter_title_griview_woman);
			
			meGalleryPullRefreshListview.setVisibility(View.GONE);
			appearanceAsociatioPullRefreshScrollview.setVisibility(View.VISIBLE);
			// Scrolls the grid's inner ScrollView to y = 20 on entry.
			appearanceAsociatioPullRefreshScrollview.getRefreshableView().smoothScrollTo(0, 20);
			
			pai = "flowers";
			page = 1;
			arrays.clear();
			arraysd.clear();
			arrayse.clear();
			arraysf.clear();
			arraysAdv.clear();
			requestAppearanceAssociatio();
			ivPublicFilterImageTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
			ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
			break;

		case R.id.iv_public_filter_image_location:
			ivPublicFilterImageLocation.setBackgroundResource(fieldSex.equals("1") ?R.drawable.buemi_icon_fileter_title_location_man : R.drawable.buemi_icon_fileter_title_location_woman);
			ivPublicFilterImageGrid.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
			ivPublicFilterImageTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
			ivPublicFilterImageLocationTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_zh_moren);
			// Highlights the icon in every case, but opens the map only once location data has
			// loaded. The array is passed as a JSON string extra.
			if (locationJSONArray != null) {
				Intent intent = new Intent(GalreLorUsersAlbum.this, GalreLorLocationMapShow.class);
				intent.putExtra("json", locationJSONArray.toString());
				startActivity(intent);
			}
			break;
		case R.id.iv_public_filter_image_location_time:
			// Only the icons change. No mode, page or data changes for this filter.
			ivPublicFilterImageLocationTime.setBackgroundResource(fieldSex.equals("1") ?R.drawable.buemi_icon_fileter_title_zh_man : R.drawable.buemi_icon_fileter_title_zh_woman);
			ivPublicFilterImageGrid.setBackgroundResource(R.drawable.buemi_icon_fileter_title_griview_moren);
			ivPublicFilterImageTime.setBackgroundResource(R.drawable.buemi_icon_fileter_title_time_moren);
			ivPublicFilterImageLocation.setBackgroundResource(R.drawable.buemi_icon_fileter_title_location_moren);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Grid taps store the tapped tid in intentTid, which requestcheckGZ later sends, and then open
	 * the image screen.
	 */
	private void initItemClickListener() {
		// 三个网格的点击事件
		appearanceGridViewd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				intentTid = arraysd.get(position).get("tid");
				startActivitySingleImageAppreciate(intentTid);
			}
		});
		appearanceGridViewe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//点击数据末尾之后的一格时弹出广告提示
				if (position != arrayse.size()) {
					
					intentTid = arrayse.get(position).get("tid");
					startActivitySingleImageAppreciate(intentTid);
				} else {
					com.galrelor.android.utils.T.show(GalreLorUsersAlbum.this, "广告...", 100, R.layout.galrelor_custom_toast_one);
				}
			}
		});
		appearanceGridViewf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				intentTid = arraysf.get(position).get("tid");
				startActivitySingleImageAppreciate(intentTid);
			}
		});
		
	}
	
	/**
	 * Null or empty tids open nothing.
	 */
	private void startActivitySingleImageAppreciate(String intentTid) {
		if (intentTid != null && !intentTid.equals("")) {
			Intent intent = new Intent(GalreLorUsersAlbum.this, GalreLorSingleImageAppreciate.class);
			intent.putExtra("intentTid", intentTid);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void undateUI(Message msg) {
		
	}
	
	/**
	 * Unlike the list's item click, the position here is used directly as the arraysTime index,
	 * with no header offset.
	 */
	@Override
	public void itemImage(int position) {
		Intent intent = new Intent(GalreLorUsersAlbum.this, GalreLorSingleImageAppreciate.class);
		intent.putExtra("intentTid", String.valueOf(arraysTime.get(position).get("tid")));
		startActivity(intent);
	}
	
	@Override
	public void itemUserAvatar(int position) {
		
	}
	
	@Override
	public void itemShare(int position) {
		// Opens the share screen for the row's tid with request code 320 and "isdelete" set to
		// false.
		Intent intent = new Intent(this, GalreLorShare.class);
		intent.putExtra("intentTid", String.valueOf(arraysTime.get(position).get("tid")));
		intent.putExtra("isdelete", false);
		startActivityForResult(intent, 320);
	}
	
	@Override
	public void itemReview(int position) {
		
	}
	
	@Override
	public void itemCollapse(int position, TextView tvMeGalleryMore, TextView tvMeGalleryContent) {
		
	}

	@Override
	public void itemExpansion(TextView tvMeGalleryContent, TextView tvMeGalleryMore) {
		
	}
	
	@Override
	public void onClickAdv(int position, int index) {
		// Passes the ad's position and index as text to T.showShort.
		com.galrelor.android.utils.T.showShort(this, "广告位置：" + "position=" + position + "--index=" + index);
	}
	
	@Override
	public void onClickItem(int position) {
		// The position indexes arrays, the short list built from response indexes 1 and 2 of grid
		// page 1.
		String intentTid = String.valueOf(arrays.get(position).get("tid"));
		startActivitySingleImageAppreciate(intentTid);
	}

	/**
	 * Statuses "1" and "3" add a follow, and "2" and "4" remove it. Any other status, such as ""
	 * before the first response, does nothing. Both branches need a network connection first.
	 */
	class onClickListenerAttention implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (fieldGzStatus.equals("1") || fieldGzStatus.equals("3")) {
				if (NetUtils.checkNetworkInfo(GalreLorUsersAlbum.this)) {
					requestAttention();
				} else {
					com.galrelor.android.utils.T.show(GalreLorUsersAlbum.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
				}
			} else if (fieldGzStatus.equals("2") || fieldGzStatus.equals("4")) {
				if (NetUtils.checkNetworkInfo(GalreLorUsersAlbum.this)) {
					requestDelAttention();
				} else {
					com.galrelor.android.utils.T.show(GalreLorUsersAlbum.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
				}
			}
		}
	}
}
