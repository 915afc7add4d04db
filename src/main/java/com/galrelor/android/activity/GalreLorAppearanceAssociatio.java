/*
 * Shows eight ranked photo boards in a ViewPager, pages 0–3 for sex "1" and pages 4–7 for sex "2",
 * and loads the current board from the club image-list service with that page's pai and sex
 * values. Each response's list is split by position into a header photo (onejson), up to two list
 * rows that each carry three ad entries, and three grids; these holders are shared by all pages,
 * and leftAndRight, the current page index, picks which page's adapters and views get refreshed.
 * Start-up runs initUI, which calls initTheme, initTitle and initValue; the first response, or a
 * first attempt with no network, calls initView to inflate the pages. Later page changes, pulls
 * and resumes clear the holders and request again. Pages 3 and 4 have no pull-to-refresh; instead
 * a downward drag on the header pulls a club panel, which a handler message then animates open or
 * closed with a bouncing Scroller.
 */
package com.galrelor.android.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galrelor.android.R;
import com.galrelor.android.adapter.GalreLorAppearanceAssociatioAdapter;
import com.galrelor.android.adapter.GalreLorAppearanceAssociatioListAdapter;
import com.galrelor.android.utils.NetUtils;
import com.galrelor.android.utils.SPUtils;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.android.utils.T;
import com.galrelor.android.view.AppearanceGridView;
import com.galrelor.android.view.AppearanceListView;
import com.galrelor.android.view.GalreLorShowClub;
import com.galrelor.android.view.GalrelorCustomProgressDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * Implements OneTwoAdvOnClickItem so that list rows can report a tap on the row itself
 * (onClickItem) or on one of its ads (onClickAdv).
 */
public class GalreLorAppearanceAssociatio extends GalreLorBaseActivity implements OneTwoAdvOnClickItem {
	
	
	
	/**
	 * These views and adapters belong to the page that initView is building in its current loop
	 * pass; initItemClickListener reads the grid fields, so it has to run in that same pass.
	 */
	private AppearanceListView appearanceListView;
	
	private GalreLorAppearanceAssociatioAdapter adapterd, adaptere, adapterf;
	
	private AppearanceGridView appearanceGridViewd, appearanceGridViewe, appearanceGridViewf;

	/**
	 * Rows for the list: each map holds tid, kuang, img and an adv JSONArray of three ad objects,
	 * filled by asJSON from list indices 1 and 2.
	 */
	private ArrayList<HashMap<String, Object>> arrays = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Grid data from list indices 3–6, up to 4 cells.
	 */
	private ArrayList<HashMap<String, String>> arraysd = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Grid data from list indices 7–15, up to 9 cells.
	 */
	private ArrayList<HashMap<String, String>> arrayse = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Grid data from list indices 16–31, up to 16 cells.
	 */
	private ArrayList<HashMap<String, String>> arraysf = new ArrayList<HashMap<String, String>>();

	private GalreLorAppearanceAssociatioListAdapter adaptera;





	/**
	 * Pull-to-refresh view of the page being built in the current initView pass.
	 */
	private PullToRefreshScrollView appearanceAsociatioPullRefreshScrollview;

	/**
	 * One entry per page, in page order, so leftAndRight indexes it directly.
	 */
	private List<PullToRefreshScrollView> pullToRefreshScrollViews = new ArrayList<PullToRefreshScrollView>();


	private List<GalreLorShowClub> clubPanels = new ArrayList<GalreLorShowClub>();
	
	/**
	 * Y coordinates of the last down, move and up events on the header; actionMoveLess is
	 * displayHeight minus the move position, the offset used to pull the panel.
	 */
	private int actionDowm = 0, actionMove = 0, actionMoveLess = 0, actionUP = 0;

	/**
	 * Per-page adapters in page order. Each page has its own adapter instances, but all of them
	 * wrap the same data lists, so after the lists change only the current page's adapters need
	 * notifying.
	 */
	private List<GalreLorAppearanceAssociatioListAdapter> arrayAdaptera = new ArrayList<GalreLorAppearanceAssociatioListAdapter>();
	
	private List<GalreLorAppearanceAssociatioAdapter> arrayAdapterd = new ArrayList<GalreLorAppearanceAssociatioAdapter>(),
			arrayAdaptere = new ArrayList<GalreLorAppearanceAssociatioAdapter>(),
			arrayAdapterf = new ArrayList<GalreLorAppearanceAssociatioAdapter>();
	
	/**
	 * Header image view of each page, in page order; asJSON swaps the controller of the current
	 * page's entry.
	 */
	private List<SimpleDraweeView> arrayImages = new ArrayList<SimpleDraweeView>();


	/**
	 * One label per pager page, in page order: the ordinal equals the page index, and toString
	 * gives the label shown in the title.
	 */
	public enum ManAndWoMan {
		man0("吐槽砸鸡蛋"), man1("今日最帅"), man2("本周最帅"), man3("步美之星"), woman4("步美之星"), woman5(
				"本周最美"), woman6("今日最美"), woman7("吐槽砸鸡蛋");
		public String valueString;

		private ManAndWoMan(String valueString) {
			this.valueString = valueString;
		}

		public static int size() {
			return values().length;
		};

		public String toString() {
			return valueString;
		};

		/**
		 * Maps the digits "0" to "7" to the constant with that ordinal, and any other string to
		 * null; for example "4" gives woman4.
		 */
		public static ManAndWoMan valueof(String valString) {
			return valString.equals("0") ? man0 : valString.equals("1") ? man1
					: valString.equals("2") ? man2 : valString.equals("3") ? man3
							: valString.equals("4") ? woman4
									: valString.equals("5") ? woman5
											: valString.equals("6") ? woman6: valString.equals("7") ? woman7 : null;
		}
	};

	private ViewPager awesomePager;
	
	private List<View> mListViews;
	
	private AwesomePagerAdapter awesomeAdapter;
	
	private LinearLayout.LayoutParams params;
	
	public ManAndWoMan direct = ManAndWoMan.woman4;
	
	private LayoutInflater mInflater;
	
	/**
	 * pai is the rank set by goLeftToRight, "1" on the two middle pages and rising to "4" at the
	 * ends, and sex is "1" for pages 0–3 and "2" for pages 4–7. intentTid holds the tid of the
	 * last tapped grid photo.
	 */
	private String intentTid = "", pai = "1", sex = "";
	
	/**
	 * bottomHeight is the height of main_frame in the parent activity; leftAndRight is the current
	 * page index, which starts at 3 or 4 depending on the saved sex.
	 */
	private int bottomHeight, leftAndRight = 0;
	
	/**
	 * Stays true until the first response has arrived, or a first request found no network, and
	 * initView has built the pages.
	 */
	private boolean firstBoolean = true;;
	
	private SimpleDraweeView appearanceImageadvertisinga;
	
	/**
	 * Drives the club panel's bounce; there is a single instance, and each startScroll restarts it
	 * from new values.
	 */
	private Scroller huaScroller;
	private boolean sexBoolean = false;
	private Drawable logoDrawable, SexManDrawable, SexWoManDrawable,
			leftManDrawable, rightManDrawable, leftWoManDrawable,
			rightWoManDrawable;
	
	private ColorStateList mancolor, womancolor;
	
	private TextView tvGalrelorStartBack, tvGalrelorStartNext, tvGalrelorStartTile;
	
	private View viewGalrelorStartUnderline;
	
	private GalreLorShowClub galrelorShowClub;
	
	private LinearLayout linearOne;
	
	/**
	 * Set by a downward move on the header, so that ACTION_UP only animates after such a drag; it
	 * is reset once ACTION_UP has handled the drag.
	 */
	boolean isActionMove = false;
	
	private ImageView ivGalrelorStartUp;
	
	/**
	 * First entry of the last list response, used as the header photo and as the header's tap
	 * target; it stays null until a response with items arrives.
	 */
	private JSONObject onejson = null;
	
	
	/**
	 * Set in onDestroy and checked in onResume to reload the data once.
	 */
	boolean isStop=false;
	@Override
	public void undateUI(Message msg) {
		// Messages 1 and 2 come from onPageSelected on pages 3 and 4 and set the man or woman
		// theme; message 3 comes from startBounceAnim.
		switch (msg.what) {
		case 1:
		case 2:
			updateTheme(msg.what);
			break;
		case 3:
			Log.i("shuchu", "jinru..");
			Bundle bundle = msg.getData();
			// The scroller is started first and then stepped every 16 ms, each step scrolling the
			// panel to its current position, until the animation ends.
			huaScroller.startScroll(0, bundle.getInt("startY"),
					0, bundle.getInt("dy"),
					bundle.getInt("duration"));
			// clubPanels holds one entry for page 3 (index 0) and one for page 4 (index 1).
			// Every access here picks the entry from the current page.
			clubPanels.get(leftAndRight == 3 ? 0 : 1).invalidate();
			clubPanels.get(leftAndRight == 3 ? 0 : 1).post(new Runnable() {
				@Override
				public void run() {
					if (huaScroller.computeScrollOffset()) {
						clubPanels.get(leftAndRight == 3 ? 0 : 1)
								.scrollTo(huaScroller.getCurrX(),
										huaScroller.getCurrY());
						clubPanels.get(leftAndRight == 3 ? 0 : 1).postDelayed(this, 16);
					}
				}
			});
			// Visibility is set within this message, before the first posted step runs, so the
			// panel is hidden at once when isShow is false.
			if (bundle.getBoolean("isShow")) {
				clubPanels.get(leftAndRight == 3 ? 0 : 1).setVisibility(
						View.VISIBLE);
			} else {
				clubPanels.get(leftAndRight == 3 ? 0 : 1).setVisibility(
						View.GONE);
			}
			clubPanels.get(leftAndRight == 3 ? 0 : 1).postInvalidate();
			
			break;
		}
	}
	@Override
	public void initUI() {
		setContentView(R.layout.galrelor_appearance_asociatio1);
		// A saved sex of "1", which is also the default when none is saved, selects the man side:
		// start page 3 and request sex "1". Any other value selects page 4 and sex "2".
		sexBoolean = SPUtils.get(this, "sex", "1").equals("1");
		leftAndRight = sexBoolean ? 3 : 4;
		pai = "1";
		sex = sexBoolean ? "1" : "2";

		linearOne = (LinearLayout) this.findViewById(R.id.linear_one);

		huaScroller = new Scroller(getApplicationContext(), new BounceInterpolator());

		// getParent() must return the hosting activity, which holds main_frame; the height is also
		// stored in ScreenUtils for the panel's closing animation.
		bottomHeight = this.getParent().findViewById(R.id.main_frame)
				.getHeight();

		ScreenUtils.mainBottomHeight = bottomHeight;
		mListViews = new ArrayList<View>();
		mInflater = getLayoutInflater();

		// Square layout params, the display width on each side, given to every page's header.
		params = new LinearLayout.LayoutParams(ScreenUtils.displayWidth,
				ScreenUtils.displayWidth);
		// initTheme must run before initTitle, because updateTheme uses the drawables and colors
		// it loads; initValue comes last because it may build the pages.
		initTheme();
		initTitle();
		initValue();

	}

	/**
	 * Inflates all 8 pager pages. It runs after the first response, because each header image
	 * needs onejson for its URL, or at once when there is no network.
	 */
	private void initView() {
		ivGalrelorStartUp = (ImageView) findViewById(R.id.iv_galrelor_start_up);
		ivGalrelorStartUp
				.setBackgroundResource(sexBoolean ? R.drawable.galrelor_icon_club_mokuai_kong_down_man
						: R.drawable.galrelor_icon_club_mokuai_kong_down_woman);
		// Each of the 8 pages gets its own view tree, adapters and listeners; mListViews,
		// pullToRefreshScrollViews, arrayImages and the arrayAdapter lists each end with one entry
		// per page, in page order.
		for (int i = 0; i < 8; i++) {
			View view = mInflater.inflate(
					R.layout.galrelor_appearance_asociatio_one, null);
			appearanceAsociatioPullRefreshScrollview = (PullToRefreshScrollView) view
					.findViewById(R.id.appearance_asociatio_pull_refresh_scrollview);
			appearanceAsociatioPullRefreshScrollview
					.getLoadingLayoutProxy()
					.setLastUpdatedLabel(
							DateUtils
									.formatDateTime(
											getApplicationContext(),
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL));

			appearanceAsociatioPullRefreshScrollview
					.getLoadingLayoutProxy()
					.setPullLabel("下拉刷新...");
			appearanceAsociatioPullRefreshScrollview
					.getLoadingLayoutProxy()
					.setRefreshingLabel("正在刷新...");
			appearanceAsociatioPullRefreshScrollview
					.getLoadingLayoutProxy()
					.setReleaseLabel("松开刷新...");

			// Pages 3 and 4 use the header drag for the club panel, so pull-to-refresh is off
			// there; the other pages reload through reRequest when pulled.
			if (i == 3 || i == 4) {
				appearanceAsociatioPullRefreshScrollview
						.setMode(Mode.DISABLED);
			} else {
				appearanceAsociatioPullRefreshScrollview
						.setMode(Mode.PULL_FROM_START);
				appearanceAsociatioPullRefreshScrollview
						.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

							@Override
							public void onRefresh(
									PullToRefreshBase<ScrollView> refreshView) {

								String label = DateUtils
										.formatDateTime(
												getApplicationContext(),
												System.currentTimeMillis(),
												DateUtils.FORMAT_SHOW_TIME
														| DateUtils.FORMAT_SHOW_DATE
														| DateUtils.FORMAT_ABBREV_ALL);
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);
								reRequest();
							}
						});
			}

			appearanceAsociatioPullRefreshScrollview
					.setScrollingWhileRefreshingEnabled(false);

			LinearLayout appearance_ = (LinearLayout) view
					.findViewById(R.id.appearance_a);
			appearance_.setLayoutParams(params);
			appearance_.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// onejson is read at tap time, so the tap opens the newest header; while a
					// reload is pending it is null and the tap does nothing.
					if (null != onejson) {
						try {
							Intent intent = new Intent(
									GalreLorAppearanceAssociatio.this,
									GalreLorSingleImageAppreciate.class);
							intent.putExtra("intentTid",
									onejson.optString("tid"));
							startActivity(intent);
						} catch (Exception e) {
						}

					}
				}
			});
			

			// The panels start hidden; the touch listener below shows the current page's panel
			// only when a drag moves downward.
			if (i == 3 || i == 4) {
				galrelorShowClub = (GalreLorShowClub) this
						.findViewById(R.id.galrelor_show_club);
				galrelorShowClub.setVisibility(View.GONE);
				clubPanels.add(galrelorShowClub);

				
				linearOne.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("shuchu","onClick mCurryY =");
					}
				});
				
				// Dragging down on the header pulls the club panel into view
				linearOne.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Acts only on pages 3 and 4, the pages with a panel, and returns true for
						// every event, so it consumes them all.
						if (leftAndRight == 3 || leftAndRight == 4) {
							int action = event.getAction();
							switch (action) {
							case MotionEvent.ACTION_DOWN:
								Log.i("shuchu", "ACTION_DOWN  =" + event.getY());
								actionDowm = (int) event.getY();

								break;

							

							case MotionEvent.ACTION_MOVE:
								actionMove = (int) event.getY();
								// Example: on a 1920-pixel display, a finger at y 600 gives 1320
								// and a finger moved down to y 1000 gives 920, so both the top
								// margin of linear_club_top and the panel's scroll shrink as the
								// finger moves down.
								actionMoveLess = ScreenUtils.displayHeight
										- actionMove;
								if (actionMove > actionDowm) {
									isActionMove = true;
									clubPanels
											.get(leftAndRight == 3 ? 0 : 1)
											.setVisibility(View.VISIBLE);
									LinearLayout ll = (LinearLayout) clubPanels
											.get(leftAndRight == 3 ? 0 : 1)
											.findViewById(R.id.linear_club_top);
									RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									linearParams.setMargins(
											0,
											actionMoveLess,
											0,
											0);

									ll.setLayoutParams(linearParams);
									clubPanels
											.get(leftAndRight == 3 ? 0 : 1)
											.scrollTo(
													0,
													actionMoveLess);
								}
								break;
							case MotionEvent.ACTION_UP:
								if (isActionMove) {
									actionUP = (int) event.getY();
									// Opens the panel if the drag went down and the release is
									// below half of displayHeight minus bottomHeight. Example:
									// with 1920 and 1720 the threshold is 100, so a release at y
									// 150 opens the panel.
									if (actionMove > actionDowm
											&& Math.abs(actionUP) > (ScreenUtils.displayHeight - bottomHeight) / 2) {
										Log.i("shuchu", "ACTION_UP  =if");
										LinearLayout ll = (LinearLayout) clubPanels
												.get(leftAndRight == 3 ? 0 : 1)
												.findViewById(R.id.linear_club_top);
										RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.MATCH_PARENT);
										linearParams.setMargins(
												0,
												0,
												0,
												0);

										// The drag's top margin is removed before animating, so
										// the scroll alone positions the panel.
										ll.setLayoutParams(linearParams);

										// Scrolls from the current scrollY by its negative, ending
										// at 0 over 1000 ms, and keeps the panel visible.
										startBounceAnim(
												clubPanels
														.get(leftAndRight == 3 ? 0
																: 1)
														.getScrollY(),
												-clubPanels
														.get(leftAndRight == 3 ? 0
																: 1)
														.getScrollY(), 1000,
												true);

									} else {
										Log.i("shuchu", "ACTION_UP  =else");
										LinearLayout ll = (LinearLayout) clubPanels
												.get(leftAndRight == 3 ? 0 : 1)
												.findViewById(R.id.linear_club_top);
										RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
												RelativeLayout.LayoutParams.WRAP_CONTENT,
												RelativeLayout.LayoutParams.MATCH_PARENT);
										linearParams.setMargins(
												0,
												0,
												0,
												0);

										ll.setLayoutParams(linearParams);
										// Scrolls further by displayHeight minus mainBottomHeight
										// over 450 ms with isShow false, which hides the panel.
										startBounceAnim(
												clubPanels
														.get(leftAndRight == 3 ? 0
																: 1)
														.getScrollY(),
												ScreenUtils.displayHeight
														- ScreenUtils.mainBottomHeight,
												450, false);
									}
									isActionMove = false;
								}
								break;
							default:
								break;
							}
						}
						return true;
					}
				});

			}

			
			 appearanceImageadvertisinga =(SimpleDraweeView)
			 view.findViewById(R.id.iv_appearance_asociatio_list_item_one);
			 // On the first build this is the only place the header image is set; after that,
			 // asJSON updates the current page's header.
			 if (onejson != null) {
			 DraweeController controller =   
			 Fresco.newDraweeControllerBuilder()   
			 .setUri(Uri.parse(onejson.optString("img")))
			 .setTapToRetryEnabled(true)   
			 .setOldController(appearanceImageadvertisinga.getController())   
			 .build();   
			 appearanceImageadvertisinga.setController(controller);
			 }
			 arrayImages.add(appearanceImageadvertisinga);
			 

			appearanceListView = (AppearanceListView) view
					.findViewById(R.id.appearance_list_view_a);
			appearanceGridViewd = (AppearanceGridView) view
					.findViewById(R.id.appearance_grid_view_d);
			appearanceGridViewe = (AppearanceGridView) view
					.findViewById(R.id.appearance_grid_view_e);
			appearanceGridViewf = (AppearanceGridView) view
					.findViewById(R.id.appearance_grid_view_f);
			appearanceListView.setFocusable(false);
			appearanceGridViewd.setFocusable(false);
			appearanceGridViewe.setFocusable(false);
			appearanceGridViewf.setFocusable(false);

			// Every page's adapters wrap the same lists; only the refresh calls that index by
			// leftAndRight single out a page.
			adaptera = new GalreLorAppearanceAssociatioListAdapter(this, arrays);
			adaptera.setOnClickOneTwoAdv(this);

			adapterd = new GalreLorAppearanceAssociatioAdapter(this, arraysd, 2);
			adaptere = new GalreLorAppearanceAssociatioAdapter(this, arrayse, 3);
			adapterf = new GalreLorAppearanceAssociatioAdapter(this, arraysf, 4);

			arrayAdaptera.add(adaptera);
			arrayAdapterd.add(adapterd);
			arrayAdaptere.add(adaptere);
			arrayAdapterf.add(adapterf);

			appearanceListView.setAdapter(adaptera);
			appearanceGridViewd.setAdapter(adapterd);
			appearanceGridViewe.setAdapter(adaptere);
			appearanceGridViewf.setAdapter(adapterf);

			adaptera.notifyDataSetChanged();
			adapterd.notifyDataSetChanged();
			adaptere.notifyDataSetChanged();
			adapterf.notifyDataSetChanged();

			appearanceAsociatioPullRefreshScrollview.onRefreshComplete();

			// Binds the grids assigned just above, so it must stay inside the loop after those
			// assignments.
			initItemClickListener();

			mListViews.add(view);
			pullToRefreshScrollViews.add(appearanceAsociatioPullRefreshScrollview);
		}

		awesomeAdapter = new AwesomePagerAdapter();
		awesomePager = (ViewPager) findViewById(R.id.awesomepager);
		awesomePager.setAdapter(awesomeAdapter);
		// Opens on page 3 or 4 by saved sex. The page listener is set afterwards, so this first
		// selection sends no request of its own; initValue already sent one.
		awesomePager.setCurrentItem(String.valueOf(SPUtils.get(this, "sex", "1"))
				.equals("1") ? 3 : 4);

		awesomePager.setOnPageChangeListener(new NavigationPageChangeListener());
	}

	


	/**
	 * Packs the animation values into message 3 for undateUI, so the animation is started from the
	 * handler rather than inside the touch callback.
	 */
	public void startBounceAnim(int startY, int dy, int duration,
			boolean isShow) {
		Bundle bundle = new Bundle();
		bundle.putInt("startY", startY);
		bundle.putInt("dy", dy);
		bundle.putInt("duration", duration);
		bundle.putBoolean("isShow", isShow);
		Message msg = new Message();
		msg.what = 3;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void initItemClickListener() {

		appearanceGridViewd.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each grid reads its shared list at tap time, so the tid matches the cell shown
				// after the latest response.
				intentTid = arraysd.get(position).get("tid");
				startActivitySingleImageAppreciate(intentTid);
			}
		});

		appearanceGridViewe.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap at position arrayse.size(), one past the last data row, shows a toast
				// instead of reading the list.
				if (position != arrayse.size()) {
					intentTid = arrayse.get(position).get("tid");
					startActivitySingleImageAppreciate(intentTid);
				} else {
					T.show(GalreLorAppearanceAssociatio.this, "广告...", 100,
							R.layout.galrelor_custom_toast_one);
				}

			}
		});

		appearanceGridViewf.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intentTid = arraysf.get(position).get("tid");
				startActivitySingleImageAppreciate(intentTid);
			}
		});
	}

	private void initTheme() {

		logoDrawable = getResources().getDrawable(
				R.drawable.galrelor_icon_star_title);
		// setCompoundDrawables draws with bounds that are already set, so each drawable gets
		// bounds of its minimum size here.
		logoDrawable.setBounds(0, 0, logoDrawable.getMinimumWidth(),
				logoDrawable.getMinimumHeight());
		SexManDrawable = getResources().getDrawable(R.drawable.galrelor_icon_man);
		SexManDrawable.setBounds(0, 0, SexManDrawable.getMinimumWidth(),
				SexManDrawable.getMinimumHeight());
		SexWoManDrawable = getResources()
				.getDrawable(R.drawable.galrelor_icon_woman);
		SexWoManDrawable.setBounds(0, 0, SexWoManDrawable.getMinimumWidth(),
				SexWoManDrawable.getMinimumHeight());
		leftManDrawable = getResources().getDrawable(
				R.drawable.galrelor_icon_star_man_left);
		leftManDrawable.setBounds(0, 0, leftManDrawable.getMinimumWidth(),
				leftManDrawable.getMinimumHeight());
		rightManDrawable = getResources().getDrawable(
				R.drawable.galrelor_icon_star_man_right);
		rightManDrawable.setBounds(0, 0, rightManDrawable.getMinimumWidth(),
				rightManDrawable.getMinimumHeight());
		leftWoManDrawable = getResources().getDrawable(
				R.drawable.galrelor_icon_star_woman_left);
		leftWoManDrawable.setBounds(0, 0, leftWoManDrawable.getMinimumWidth(),
				leftWoManDrawable.getMinimumHeight());
		rightWoManDrawable = getResources().getDrawable(
				R.drawable.galrelor_icon_star_woman_right);
		rightWoManDrawable.setBounds(0, 0, rightWoManDrawable.getMinimumWidth(),
				rightWoManDrawable.getMinimumHeight());
		mancolor = getResources().getColorStateList(R.color.sex_blue);
		womancolor = getResources().getColorStateList(R.color.sex_pink);

	}

	private void initTitle() {
		tvGalrelorStartBack = (TextView) findView(R.id.tv_galrelor_start_back);
		tvGalrelorStartTile = (TextView) findView(R.id.tv_galrelor_start_tile);
		tvGalrelorStartNext = (TextView) findView(R.id.tv_galrelor_start_next);
		viewGalrelorStartUnderline = findView(R.id.view_galrelor_start_underline);
		// The saved sex is parsed to an int: "1" gives the man theme, "2" the woman theme, and any
		// other number leaves the title unstyled. A non-numeric value throws
		// NumberFormatException.
		updateTheme(Integer.valueOf(String.valueOf(SPUtils.get(this, "sex", "1"))));
	}

	/**
	 * Sets the arrows, title and underline for key 1 (man) or key 2 (woman); any other key changes
	 * nothing.
	 */
	private void updateTheme(int key) {
		switch (key) {
		case 1:
			tvGalrelorStartBack.setCompoundDrawables(leftManDrawable, null, null,
					null);
			tvGalrelorStartNext.setCompoundDrawables(null, null, rightManDrawable,
					null);
			tvGalrelorStartTile.setCompoundDrawables(logoDrawable, null,
					SexManDrawable, null);
			this.tvGalrelorStartTile.setTextColor(mancolor);
			viewGalrelorStartUnderline
					.setBackgroundColor(getResources().getColor(
							R.color.galrelor_app_text_man_color));

			break;
		case 2:
			tvGalrelorStartBack.setCompoundDrawables(leftWoManDrawable, null,
					null, null);
			tvGalrelorStartNext.setCompoundDrawables(null, null,
					rightWoManDrawable, null);
			tvGalrelorStartTile.setCompoundDrawables(logoDrawable, null,
					SexWoManDrawable, null);
			this.tvGalrelorStartTile.setTextColor(womancolor);
			viewGalrelorStartUnderline
					.setBackgroundColor(getResources().getColor(
							R.color.galrelor_app_text_woman_color));
			break;
		default:
			break;
		}
	}

	private void initValue() {
		// When online, the response callback refreshes the page. When offline, the pages are built
		// at once if needed, so the current page's adapters exist; that page is then refreshed
		// with whatever the lists hold and its refresh indicator is stopped.
		if (NetUtils.checkNetworkInfo(this)) {
			Log.i("request", "request http://img.example/index.php/app/club/img_list?pai=" + pai + "&sex=" + sex);
			Log.i("request", "request = " + "请求");
			requestAppearanceAssociatio();
		} else {
			T.show(this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
			if (firstBoolean) {
				initView();
				firstBoolean = false;
			}
			// leftAndRight indexes the per-page lists, so the pages must already be built before
			// this line runs.
			arrayAdaptera.get(leftAndRight).notifyDataSetChanged();
			arrayAdapterd.get(leftAndRight).notifyDataSetChanged();
			arrayAdaptere.get(leftAndRight).notifyDataSetChanged();
			arrayAdapterf.get(leftAndRight).notifyDataSetChanged();
			pullToRefreshScrollViews.get(leftAndRight).onRefreshComplete();
		}
	}

	private void requestAppearanceAssociatio() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pai", pai);
		params.put("sex", sex);
		Log.i("post", params.toString());
						
		
		// A loading dialog is shown while the request runs; pai and sex go as its parameters.
		aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(this, "正在读取中…"))
				.ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_IMG_LIST, params, JSONObject.class,new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						try {
							// Only status "1" fills the lists; a null json from a failed request,
							// or any other status, leaves them as they are, and the exception is
							// logged.
							if(json.getString("status").equals("1")){
								JSONObject jsonObject =  json.optJSONObject("info");
								asJSON(jsonObject);
							}
						} catch (Exception e) {
							Log.e("Exception",e.toString());
						} finally{
							Log.i("json", String.valueOf(json));
							if (firstBoolean) {
								initView();
								firstBoolean = false;
							}
								arrayAdaptera.get(leftAndRight).notifyDataSetChanged();
								arrayAdapterd.get(leftAndRight).notifyDataSetChanged();
								arrayAdaptere.get(leftAndRight).notifyDataSetChanged();
								arrayAdapterf.get(leftAndRight).notifyDataSetChanged();
								pullToRefreshScrollViews.get(leftAndRight).onRefreshComplete();
						}
					}
		});
	}

	/**
	 * Splits the list by position: index 0 is the header; 1 and 2 become list rows carrying ads
	 * 0–2 and 3–5; 3–6 go to arraysd, 7–15 to arrayse and 16–31 to arraysf. Later indices are not
	 * read. Example: 32 entries give 1 header, 2 rows, and 4, 9 and 16 grid cells.
	 */
	private void asJSON(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		JSONArray advArray = jsonObject.optJSONArray("adv");
		int arraySize = jsonArray.length();
		if (arraySize > 0) {
			onejson = jsonArray.optJSONObject(0);
			// Before the first build there are no header views yet; initView reads onejson itself
			// when it builds them.
			if (!firstBoolean) {
				DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse(onejson.optString("img")))
				.setTapToRetryEnabled(true)   
				.setOldController(arrayImages.get(leftAndRight).getController())  
				.build();
				arrayImages.get(leftAndRight).setController(controller); 
			}
			HashMap<String, Object> params1 = new HashMap<String, Object>();
			if (arraySize > 1) {
				JSONObject jsonObj1 = jsonArray.optJSONObject(1);
				params1.put("tid", jsonObj1.optString("tid"));
				params1.put("kuang", jsonObj1.optString("kuang"));
				params1.put("img", jsonObj1.optString("img"));
				// Each row carries its own three ad objects, taken from the adv array in order.
				JSONArray jsonArrayADV0 = new JSONArray();
				JSONObject adcjson0 = advArray.optJSONObject(0),
						   adcjson1 = advArray.optJSONObject(1),
						   adcjson2 = advArray.optJSONObject(2);
				jsonArrayADV0.put(adcjson0);
				jsonArrayADV0.put(adcjson1);
				jsonArrayADV0.put(adcjson2);
				params1.put("adv", jsonArrayADV0);
				arrays.add(params1);
			}

			HashMap<String, Object> params2 = new HashMap<String, Object>();
			if (arraySize > 2) {
				JSONObject jsonObj2 = jsonArray.optJSONObject(2);
				params2.put("tid", jsonObj2.optString("tid"));
				params2.put("kuang", jsonObj2.optString("kuang"));
				params2.put("img", jsonObj2.optString("img"));
				JSONArray jsonArrayADV1 = new JSONArray();
				JSONObject adcjson3 = advArray.optJSONObject(3),
						   adcjson4 = advArray.optJSONObject(4),
						   adcjson5 = advArray.optJSONObject(5);
				jsonArrayADV1.put(adcjson3);
				jsonArrayADV1.put(adcjson4);
				jsonArrayADV1.put(adcjson5);
				params2.put("adv", jsonArrayADV1);

				arrays.add(params2);
			}

			for (int i = 3; arraySize >= i && i < 7; i++) {
				HashMap<String, String> params = new HashMap<String, String>();
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				params.put("tid", jsonObj.optString("tid"));
				params.put("kuang", jsonObj.optString("kuang"));
				params.put("img", jsonObj.optString("img"));
				arraysd.add(params);
			}
			for (int i = 7; arraySize >= i && i < 16; i++) {
				HashMap<String, String> params = new HashMap<String, String>();
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				params.put("tid", jsonObj.optString("tid"));
				params.put("kuang", jsonObj.optString("kuang"));
				params.put("img", jsonObj.optString("img"));
				arrayse.add(params);
			}
			for (int i = 16; arraySize >= i && i < 32; i++) {
				HashMap<String, String> params = new HashMap<String, String>();
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				params.put("tid", jsonObj.optString("tid"));
				params.put("kuang", jsonObj.optString("kuang"));
				params.put("img", jsonObj.optString("img"));
				arraysf.add(params);
			}
		}
		
		// Only the current page's adapters are notified here; the other pages' adapters wrap the
		// same lists but get no call.
		arrayAdaptera.get(leftAndRight).notifyDataSetChanged();
		arrayAdapterd.get(leftAndRight).notifyDataSetChanged();
		arrayAdaptere.get(leftAndRight).notifyDataSetChanged();
		arrayAdapterf.get(leftAndRight).notifyDataSetChanged();
		pullToRefreshScrollViews.get(leftAndRight).onRefreshComplete();

	}

	

	@Override
	public void regUIEvent() {

	}

	/**
	 * Handler for the back arrow view; the page listener then updates leftAndRight and requests
	 * the new board. onPageSelected hides this arrow on page 0 and the next arrow on page 7.
	 */
	public void ToTheLeft(View v) {
		awesomePager.setCurrentItem(leftAndRight - 1);
	}

	public void ToTheRight(View v) {
		awesomePager.setCurrentItem(leftAndRight + 1);
	}

	/**
	 * Maps the page to a rank mirrored about the middle: pages 3 and 4 get "1", 2 and 5 get "2", 1
	 * and 6 get "3", and 0 and 7 get "4".
	 */
	private void goLeftToRight(int position) {
		arrays.clear();
		arraysd.clear();
		arrayse.clear();
		arraysf.clear();
		switch (position) {
		case 0:
			pai = "4";
			break;
		case 1:
			pai = "3";
			break;
		case 2:
			pai = "2";
			break;
		case 3:
			pai = "1";
			break;
		case 4:
			pai = "1";
			break;
		case 5:
			pai = "2";
			break;
		case 6:
			pai = "3";
			break;
		case 7:
			pai = "4";
		default:
			break;
		}
		reRequest();
	}

	/**
	 * The lists are cleared before the new request, because asJSON appends to them; the header
	 * photo too, so that a board with no photos opens none.
	 */
	private void reRequest() {
		onejson = null;
		arrays.clear();
		arraysd.clear();
		arrayse.clear();
		arraysf.clear();
		initValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads once after onDestroy has set isStop, then clears the flag.
		if(isStop){
			arrays.clear();
			arraysd.clear();
			arrayse.clear();
			arraysf.clear();
			initValue();
			isStop=false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isStop = true;
	}

	private void startActivitySingleImageAppreciate(String intentTid) {
		// A null or empty tid opens nothing.
		if (intentTid != null && !intentTid.equals("")) {
			Intent intent = new Intent(GalreLorAppearanceAssociatio.this,
					GalreLorSingleImageAppreciate.class);
			intent.putExtra("intentTid", intentTid);
			startActivity(intent);
		}
	}
	
	/**
	 * The pages are the views inflated by initView. Each is added to the pager when needed and
	 * removed when the pager drops it, and the view itself serves as the page key, which
	 * isViewFromObject compares by identity.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

	}

	@Override
	public void onClickAdv(int position, int index) {
		// Shows the row position and ad index of a tapped ad in a short toast.
		T.showShort(this, "广告位置：position=" + position + "--index=" + index);
	}

	@Override
	public void onClickItem(int position) {
		 // String.valueOf turns the row's tid into a string for the tid check in
		 // startActivitySingleImageAppreciate.
		 String intentTid = String.valueOf(arrays.get(position).get("tid"));
		 startActivitySingleImageAppreciate(intentTid);
	}

	class NavigationPageChangeListener implements OnPageChangeListener {
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Runs on each page change. It records the page, sets the title label and picks sex by
		 * side; on pages 3 and 4 it shows the header arrow and sends theme message 1 or 2; it
		 * requests the page's board; and finally it sets the visibility of the arrows.
		 */
		public void onPageSelected(int position) {
			leftAndRight = position;
			// String concatenation calls toString, so the title shows the label of the constant
			// for this page, such as woman4's label on page 4.
			tvGalrelorStartTile
					.setText(ManAndWoMan.valueof(String.valueOf(leftAndRight))
							+ "");
			// Pages 0–3 request sex "1" and pages 4–7 sex "2"; the up arrow is hidden here and
			// shown again below only on the two middle pages.
			if (leftAndRight < 4) {
				ivGalrelorStartUp.setVisibility(View.GONE);
				sex = "1";
			} else {
				ivGalrelorStartUp.setVisibility(View.GONE);
				sex = "2";
			}
			if (leftAndRight == 3) {
				ivGalrelorStartUp
						.setBackgroundResource(R.drawable.galrelor_icon_club_mokuai_kong_down_man);
				ivGalrelorStartUp.setVisibility(View.VISIBLE);
				Message msg =  handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			if (leftAndRight == 4) {
				ivGalrelorStartUp
						.setBackgroundResource(R.drawable.galrelor_icon_club_mokuai_kong_down_woman);
				ivGalrelorStartUp.setVisibility(View.VISIBLE);
				Message msg =  handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			goLeftToRight(leftAndRight);
			// Page 0 hides the back arrow and page 7 the next arrow; any other page shows both
			// arrows.
			if (leftAndRight == 0) {
				tvGalrelorStartBack.setVisibility(View.GONE);
			} else if (leftAndRight == 7) {
				tvGalrelorStartNext.setVisibility(View.GONE);
			} else if (leftAndRight != 0 || leftAndRight != 7) {
				tvGalrelorStartBack.setVisibility(View.VISIBLE);
				tvGalrelorStartNext.setVisibility(View.VISIBLE);
			}

		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
