/*
 * Shows eight club ranking pages in a ViewPager, pages 0-3 for men and 4-7 for women, and opens on
 * page 3 or 4 depending on the stored "sex" preference. Selecting a page turns its position into a
 * "pai" rank value and a sex code, clears the four shared data lists and requests the club image
 * list again. The reply is split by list index into a hero image, up to two single-image rows
 * carrying three ads each, and three grids. All eight pages' adapters read the same four lists,
 * and only the adapters of the page at leftAndRight are notified. The pages are inflated once,
 * after the first reply or the no-network path, and on pages 3 and 4 a downward drag pulls out a
 * club panel that a bouncing Scroller then animates through handler message 3.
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
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galrelor.android.utils.InterfaceStrUtils;

/**
 * Implements OneTwoAdvOnClickItem so each page's list adapter, given this activity through
 * setOnClickOneTwoAdv, reports row clicks to onClickItem and ad clicks to onClickAdv.
 */
public class GalreLorClubAll extends GalreLorBaseActivity implements OneTwoAdvOnClickItem {
    // 俱乐部集合
    // 总共8个俱乐部的集合
    private AwesomePagerAdapter awesomeAdapter;
    /**
     * Its current page index is copied into leftAndRight by onPageSelected, and ToTheLeft and
     * ToTheRight step it from that copy.
     */
    private ViewPager awesomePager;
    /**
     * One inflated page per index 0-7, appended in loop order so the list index equals the pager
     * position; the adapter hands out these same instances rather than inflating new ones.
     */
    private List<View> mListViews;
    private Drawable logoDrawable;
    private Drawable SexManDrawable, SexWoManDrawable, leftManDrawable, rightManDrawable, leftWoManDrawable,
            rightWoManDrawable;
    private ColorStateList mancolor, womancolor;
    private LayoutInflater mInflater;

    private PullToRefreshScrollView appearanceAsociatioPullRefreshScrollview;

    /**
     * Rows for the list view, at most two per reply, taken from list items 1 and 2; values are
     * Object because each row also holds a JSONArray of three ads under "adv".
     */
    private ArrayList<HashMap<String, Object>> arrays = new ArrayList<>();
    /**
     * Items 3 to 6 of the reply list, each a map of tid, kuang and img.
     */
    private ArrayList<HashMap<String, String>> arraysd = new ArrayList<>();
    /**
     * Items 7 to 15 of the reply list, in the same map shape.
     */
    private ArrayList<HashMap<String, String>> arrayse = new ArrayList<>();
    /**
     * Items 16 to 31 of the reply list, in the same map shape.
     */
    private ArrayList<HashMap<String, String>> arraysf = new ArrayList<>();

    /**
     * Indexed by page position; the current page's entry has onRefreshComplete called after every
     * reply or network failure.
     */
    private List<PullToRefreshScrollView> pullToRefreshScrollViews = new ArrayList<>();
    /**
     * Filled only while building pages 3 and 4, so it holds two entries.
     */
    private List<GalreLorShowClub> clubPanels = new ArrayList<>();

    private AppearanceListView appearanceListView;
    private AppearanceGridView appearanceGridViewd, appearanceGridViewe, appearanceGridViewf;
    private GalreLorAppearanceAssociatioListAdapter adaptera;
    private GalreLorAppearanceAssociatioAdapter adapterd, adaptere, adapterf;
    /**
     * Each of these adapter lists has one adapter per page, indexed by position, yet every adapter
     * in a list wraps the same shared data list.
     */
    private List<GalreLorAppearanceAssociatioListAdapter> arrayAdaptera = new ArrayList<>();
    private List<GalreLorAppearanceAssociatioAdapter> arrayAdapterd = new ArrayList<>();
    private List<GalreLorAppearanceAssociatioAdapter> arrayAdaptere = new ArrayList<>();
    private List<GalreLorAppearanceAssociatioAdapter> arrayAdapterf = new ArrayList<>();
    /**
     * Hero image view of each page by position; asJSON sets the current page's image through it
     * once the pages exist.
     */
    private List<SimpleDraweeView> arrayImages = new ArrayList<>();
    /**
     * Page titles in pager order, index 0 to 7, so the title for a position is the constant whose
     * name ends in that digit.
     */
    public enum ManAndWoMan {
        man0("吐槽砸鸡蛋"), man1("今日最帅"), man2("本周最帅"), man3("步美之星"), woman4("步美之星"), woman5("本周最美"), woman6(
                "今日最美"), woman7("吐槽砸鸡蛋");
        /**
         * Title text shown in the header; toString returns it, which is what onPageSelected puts
         * in the title view.
         */
        public String valueString;

        private ManAndWoMan(String valString) {
            this.valueString = valString;
        }

        /**
         * Returns 8, the number of pages.
         */
        public static int size() {
            return ManAndWoMan.values().length;
        }

        @Override
        public String toString() {
            return this.valueString;
        }

        /**
         * Maps the strings "0" to "7" to the constant of that index, for example "5" gives woman5
         * whose text is "本周最美"; any other string gives null.
         */
        public static ManAndWoMan valueof(String vaString) {

            return vaString.equals("0") ? man0 : vaString.equals("1") ? man1 : vaString.equals("2") ? man2 : vaString
                    .equals("3") ? man3 : vaString.equals("4") ? woman4 : vaString.equals("5") ? woman5 : vaString
                    .equals("6") ? woman6 : vaString.equals("7") ? woman7 : null;
        }
    }

    // 创建一个男生还是女生的枚举类型的总类别
    public ManAndWoMan direct = ManAndWoMan.woman4;
    private TextView tvGalrelorStartBack, tvGalrelorStartTile, tvGalrelorStartNext;
    private View viewGalrelorStartUnderline;
    // 点击item传递过去的tid
    private String intentTid = "";
    // 从左到右分别是0到7，0-3是男生，4-7是女生
    private int leftAndRight = 0;
    // 实时传递过去的参数，从本周最帅到步美之星
    private String pai = "1";
    /**
     * Reassigned on each loop pass in initView, so afterwards it refers to the hero image of page
     * 7; every page's instance is also kept in arrayImages.
     */
    private SimpleDraweeView appearanceImageadvertisinga;

    private ImageView ivGalrelorStartUp;

    private LinearLayout linearOne;// 包含上部分自己的内容和下拉部分的图片信息

    /**
     * The pull-out club panel, found in the activity layout rather than in a page, and kept GONE
     * until a downward drag on a star page.
     */
    private GalreLorShowClub galrelorShowClub;

    /**
     * Created in initUI with a BounceInterpolator and shared by every panel animation started from
     * undateUI.
     */
    private Scroller huaScroller;

    /**
     * Set to 0 in initUI; it lowers the height used for the release threshold in the touch
     * handler.
     */
    private int bottomHeight;

    /**
     * Square layout parameters applied to each page's hero block, side equal to the display width.
     */
    private LinearLayout.LayoutParams params;

    /**
     * Sent with each request: "1" for pages 0-3 and "2" for pages 4-7, set in initUI and
     * onPageSelected.
     */
    private String sex = "";

    // 第一次请求完成后（或没有网络时）才初始化界面
    private boolean firstBoolean = true;
    // 初始化时候要用到的性别 true = 男生
    private boolean sexBoolean = false;

    // 触摸时的y坐标
    private int actionDowm = 0, actionMove = 0, actionMoveLess = 0, actionUP = 0;

    boolean isActionMove = false;// 点击的情况下，点击屏幕上升还是点击屏幕下降

    /**
     * First item of the most recent reply list; null until a reply with items arrives and set back
     * to null by reRequest. The hero click listeners read it when clicked, so every page opens the
     * latest item.
     */
    private JSONObject onejson = null;

    /**
     * Handles the what codes this class sends through handler: 1 and 2, sent by onPageSelected for
     * pages 3 and 4, switch the header to the man or woman theme through updateTheme; 3 carries
     * the Bundle built by startBounceAnim.
     */
    @Override
    public void undateUI(Message msg) {
        switch (msg.what) {
        case 1:
            updateTheme(msg.what);
            break;
        case 2:
            updateTheme(msg.what);
            break;
        // Message 3 comes from startBounceAnim. Index 0 of clubPanels is used on page 3 and
        // index 1 on any other page, so this is meant only for the two star pages.
        case 3:
            Log.i("shuchu", "jinru..");
            // Holds the keys startY, dy, duration and isShow exactly as startBounceAnim packed
            // them.
            Bundle bundle = msg.getData();
            // startScroll only records the animation. A step every 16 ms applies the position the
            // Scroller reports then, until it ends. isShow decides whether the club view stays
            // visible or is removed from layout.
            huaScroller.startScroll(0, bundle.getInt("startY"), 0, bundle.getInt("dy"), bundle.getInt("duration"));
            // clubPanels index 0 is used when leftAndRight is 3, index 1 otherwise; both entries
            // are the same view.
            clubPanels.get(leftAndRight == 3 ? 0 : 1).invalidate();
            clubPanels.get(leftAndRight == 3 ? 0 : 1).post(new Runnable() {
                @Override
                public void run() {
                    // computeScrollOffset returns false once the duration has passed, which ends
                    // the re-posting chain; a 1000 ms animation gives about 62 steps at 16 ms
                    // each.
                    if (huaScroller.computeScrollOffset()) {
                        clubPanels.get(leftAndRight == 3 ? 0 : 1).scrollTo(huaScroller.getCurrX(), huaScroller.getCurrY());
                        clubPanels.get(leftAndRight == 3 ? 0 : 1).postDelayed(this, 16);
                    }
                }
            });
            // Visibility is applied right after the first step is posted, so a panel told to hide
            // is already GONE while its scroll animation runs.
            if (bundle.getBoolean("isShow")) {
                clubPanels.get(leftAndRight == 3 ? 0 : 1).setVisibility(View.VISIBLE);
            } else {
                clubPanels.get(leftAndRight == 3 ? 0 : 1).setVisibility(View.GONE);
            }
            // postInvalidate requests a redraw after the visibility change.
            clubPanels.get(leftAndRight == 3 ? 0 : 1).postInvalidate();
            break;
        default:
            break;
        }
    }

    /**
     * Sets up state before any view work: the stored sex picks the start page and the request
     * parameters, then the theme, title and first request follow. initTheme must run before
     * initTitle, because updateTheme applies the drawables and colors that initTheme loads.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.galrelor_appearance_asociatio1);
        // A stored "1", or no stored value, means the man side; any other value means the woman
        // side.
        sexBoolean = SPUtils.get(this, "sex", "1").equals("1") ? true : false;
        // Page 3 is the men's star page and page 4 the women's, so this start index matches the
        // page initView opens.
        leftAndRight = sexBoolean ? 3 : 4;
        pai = "1";
        sex = sexBoolean ? "1" : "2";
        linearOne = (LinearLayout) findViewById(R.id.linear_one);
        // BounceInterpolator makes the animated scroll positions bounce near the end of each
        // animation.
        huaScroller = new Scroller(getApplicationContext(), new BounceInterpolator());
        bottomHeight = 0;
        // Publishes the zero bottom height; the collapse animation adds displayHeight minus this
        // value to the current scroll.
        ScreenUtils.mainBottomHeight = bottomHeight;
        mListViews = new ArrayList<>();
        mInflater = getLayoutInflater();
        // For a display 1080 pixels wide, each hero block becomes 1080 by 1080.
        params = new LinearLayout.LayoutParams(ScreenUtils.displayWidth, ScreenUtils.displayWidth);

        initTheme();

        initTitle();

        initValue();
    }

    /**
     * Inflates and wires the eight pages, then attaches the pager; runs once, guarded by
     * firstBoolean, and reads onejson as it stands at that moment to set each hero image.
     */
    private void initView() {
        ivGalrelorStartUp = (ImageView) findViewById(R.id.iv_galrelor_start_up);
        // The pull-down hint icon follows the stored sex; onPageSelected swaps it later for pages
        // 3 and 4 and hides it elsewhere.
        ivGalrelorStartUp.setBackgroundResource(sexBoolean ? R.drawable.galrelor_icon_club_mokuai_kong_down_man
                : R.drawable.galrelor_icon_club_mokuai_kong_down_woman);

        // Index i becomes the page position, and every per-page list below is appended in this
        // order so its index equals i.
        for (int i = 0; i < 8; i++) {
            View view = mInflater.inflate(R.layout.galrelor_appearance_asociatio_one, null);

            appearanceAsociatioPullRefreshScrollview = (PullToRefreshScrollView) view
                    .findViewById(R.id.appearance_asociatio_pull_refresh_scrollview);
            // The last-updated label starts at the time the page is built; onRefresh replaces it
            // at each pull.
            appearanceAsociatioPullRefreshScrollview.getLoadingLayoutProxy().setLastUpdatedLabel(
                    DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
            appearanceAsociatioPullRefreshScrollview.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
            appearanceAsociatioPullRefreshScrollview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新...");
            appearanceAsociatioPullRefreshScrollview.getLoadingLayoutProxy().setReleaseLabel("松开刷新...");
            // 步美之星不能下拉
            if (i == 3 || i == 4) {
                // With pulling disabled, pages 3 and 4 get no refresh listener and reload only
                // when a page is selected or the activity resumes with isStop set.
                appearanceAsociatioPullRefreshScrollview.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                appearanceAsociatioPullRefreshScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                appearanceAsociatioPullRefreshScrollview
                        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                            @Override
                            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                                String label = DateUtils.formatDateTime(getApplicationContext(),
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_ABBREV_ALL);

                                // Update the LastUpdatedLabel
                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                                // Reloads with the current pai and sex; the pull indicator is
                                // closed later by onRefreshComplete on the current page, after the
                                // reply or the network failure.
                                reRequest();
                            }
                        });
            }

            // 刷新时不允许滑动ScrollView
            appearanceAsociatioPullRefreshScrollview.setScrollingWhileRefreshingEnabled(false);
            // Hero block of the page; its click reads onejson at click time and opens the detail
            // screen for that item's tid, doing nothing while onejson is null.
            LinearLayout appearance_ = (LinearLayout) view.findViewById(R.id.appearance_a);
            appearance_.setLayoutParams(params);
            appearance_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onejson != null){
                        try {
                            Intent intent = new Intent(GalreLorClubAll.this, GalreLorSingleImageAppreciate.class);
                            intent.putExtra("intentTid", onejson.optString("tid"));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            });
            // Both star pages add the same GalreLorShowClub, found in the activity layout, so entries
            // 0 and 1 of clubPanels refer to one view.
            if (i == 3 || i == 4) {
                galrelorShowClub = (GalreLorShowClub) findViewById(R.id.galrelor_show_club);
                // Starts hidden; the first downward move on linearOne makes it visible.
                galrelorShowClub.setVisibility(View.GONE);
                clubPanels.add(galrelorShowClub);
                // Set on both star passes; the second assignment replaces the first with an equal
                // listener.
                linearOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("shuchu", "onClick mCurryY =");
                    }
                });
                // Returns true for every event so linearOne receives the whole gesture: down, the
                // moves and up.
                linearOne.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Acts only while a star page is shown; on other pages the events are
                        // taken with no effect.
                        if (leftAndRight == 3 || leftAndRight == 4) {
                            switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                Log.i("shuchu", "ACTION_DOWN  =" + event.getY());
                                actionDowm = (int) event.getY();
                                break;
                            case MotionEvent.ACTION_UP:
                                // An up event counts only after a downward move, so a tap with no
                                // drag leaves the panel as it is.
                                if (isActionMove) {
                                    actionUP = (int) event.getY();
                                    // Keeps the panel open when the drag went down and the release
                                    // lies below half of the height; on a 1920-pixel-tall screen
                                    // with bottomHeight 0, a release at y 1000 passes and one at
                                    // 900 does not.
                                    if (actionMove > actionDowm
                                            && Math.abs(actionUP) > (ScreenUtils.displayHeight - bottomHeight) / 2) {
                                        Log.i("shuchu", "ACTION_UP  =if");
                                        LinearLayout linearLayout = (LinearLayout) clubPanels
                                                .get((leftAndRight == 3 ? 0 : 1)).findViewById(R.id.linear_club_top);
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT);
                                        layoutParams.setMargins(0, 0, 0, 0);
                                        // The top block is reset to full height with no top margin
                                        // before the panel scrolls back.
                                        linearLayout.setLayoutParams(layoutParams);
                                        // Animates from the current scroll offset by minus that
                                        // offset, so it ends at 0; from scrollY 700 it runs 700 to
                                        // 0 over 1000 ms and keeps the panel shown.
                                        startBounceAnim(
                                                clubPanels.get((leftAndRight == 3 ? 0 : 1)).getScrollY(),
                                                -(clubPanels.get((leftAndRight == 3 ? 0 : 1)).getScrollY()),
                                                1000, true);
                                    } else {
                                        Log.i("shuchu", "ACTION_UP  =else");
                                        LinearLayout linearLayout = (LinearLayout) clubPanels
                                                .get((leftAndRight == 3 ? 0 : 1)).findViewById(R.id.linear_club_top);
                                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.MATCH_PARENT);
                                        layoutParams.setMargins(0, 0, 0, 0);
                                        linearLayout.setLayoutParams(layoutParams);
                                        // Otherwise scrolls further by the screen height over 450
                                        // ms and hides the panel; from scrollY 700 on a 1920-pixel
                                        // screen the target is 2620.
                                        startBounceAnim(
                                                clubPanels.get((leftAndRight == 3 ? 0 : 1)).getScrollY(),
                                                ScreenUtils.displayHeight - ScreenUtils.mainBottomHeight, 450, false);
                                    }
                                    // Cleared so the next up event without a move does nothing.
                                    isActionMove = false;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                actionMove = (int) event.getY();
                                // Distance from the finger to the bottom edge; on a 1920-pixel
                                // screen a finger at y 600 gives 1320, which becomes the top
                                // block's margin and the panel's scroll offset so both track the
                                // finger.
                                actionMoveLess = ScreenUtils.displayHeight - actionMove;
                                if (actionMove > actionDowm) {// 向下拖动
                                    isActionMove = true;
                                    clubPanels.get((leftAndRight == 3 ? 0 : 1)).setVisibility(View.VISIBLE);
                                    LinearLayout linearLayout = (LinearLayout) clubPanels
                                            .get((leftAndRight == 3 ? 0 : 1)).findViewById(R.id.linear_club_top);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(0, actionMoveLess, 0, 0);
                                    linearLayout.setLayoutParams(layoutParams);
                                    // Scrolling by the same amount as the margin places the
                                    // panel's content relative to the finger position.
                                    clubPanels.get((leftAndRight == 3 ? 0 : 1)).scrollTo(0, actionMoveLess);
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
            appearanceImageadvertisinga = (SimpleDraweeView) view
                    .findViewById(R.id.iv_appearance_asociatio_list_item_one);
            // onejson is set only if the first reply arrived with items before this loop; on the
            // no-network path it is null and the images stay empty until a later reply.
            if (onejson != null) {
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri((Uri.parse(onejson.optString("img")))).setTapToRetryEnabled(true)
                        .setOldController(appearanceImageadvertisinga.getController()).build();

                appearanceImageadvertisinga.setController(controller);
            }
            arrayImages.add(appearanceImageadvertisinga);

            appearanceListView = (AppearanceListView) view.findViewById(R.id.appearance_list_view_a);
            appearanceGridViewd = (AppearanceGridView) view.findViewById(R.id.appearance_grid_view_d);
            appearanceGridViewe = (AppearanceGridView) view.findViewById(R.id.appearance_grid_view_e);
            appearanceGridViewf = (AppearanceGridView) view.findViewById(R.id.appearance_grid_view_f);

            appearanceListView.setFocusable(false);
            appearanceGridViewd.setFocusable(false);
            appearanceGridViewe.setFocusable(false);
            appearanceGridViewf.setFocusable(false);

            // Each page gets its own adapters, but all of them read the four shared lists, so a
            // page shows whatever the last reply filled in.
            adaptera = new GalreLorAppearanceAssociatioListAdapter(GalreLorClubAll.this, arrays);
            adaptera.setOnClickOneTwoAdv(this);
            adapterd = new GalreLorAppearanceAssociatioAdapter(GalreLorClubAll.this, arraysd, 2);
            adaptere = new GalreLorAppearanceAssociatioAdapter(GalreLorClubAll.this, arrayse, 3);
            adapterf = new GalreLorAppearanceAssociatioAdapter(GalreLorClubAll.this, arraysf, 4);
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
            // Closes any refresh indicator on the freshly built page.
            appearanceAsociatioPullRefreshScrollview.onRefreshComplete();

            // Must come after the grid lookups above, since it binds to the grid fields as
            // assigned for this page.
            initItemClickListener();

            mListViews.add(view);
            pullToRefreshScrollViews.add(appearanceAsociatioPullRefreshScrollview);
        }

        // The adapter only hands out the prebuilt views in mListViews.
        awesomeAdapter = new AwesomePagerAdapter();
        awesomePager = (ViewPager) findViewById(R.id.awesomepager);
        awesomePager.setAdapter(awesomeAdapter);
        // The same default as initUI, so with no stored value it opens page 3. Pages 3 and 4 are
        // the two star pages in the middle.
        awesomePager.setCurrentItem((String.valueOf(SPUtils.get(this, "sex", "1")).equals("1")) ? 3 : 4);
        // The listener is attached after setCurrentItem, so opening the start page sends no extra
        // request; the first request already used the pai and sex set in initUI.
        awesomePager.setOnPageChangeListener(new NavigationPageChangeListener());
    }

    /**
     * Packs the animation values into a Bundle and sends what 3 through handler, so the animation
     * starts in undateUI rather than inside the touch callback.
     */
    public void startBounceAnim(int startY, int dy, int duration, boolean isShow) {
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

    /**
     * Binds the current page's three grids; each listener reads its shared list at click time, so
     * a position refers to the items of the latest reply.
     */
    private void initItemClickListener() {
        appearanceGridViewd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes arraysd directly; the tid found there is passed on to
                // the detail screen.
                intentTid = arraysd.get(position).get("tid");
                startActivitySingleImageAppreciate(intentTid);
            }
        });

        appearanceGridViewe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size, one past the last item, shows the ad toast
                // instead of opening a detail.
                if (position != arrayse.size()) {
                    intentTid = arrayse.get(position).get("tid");
                    startActivitySingleImageAppreciate(intentTid);
                } else {
                    T.show(GalreLorClubAll.this, "广告...", 100, R.layout.galrelor_custom_toast_one);
                }
            }
        });
        appearanceGridViewf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intentTid = arraysf.get(position).get("tid");
                startActivitySingleImageAppreciate(intentTid);
            }
        });
    }

    /**
     * Pager adapter over the eight prebuilt views, using the older View-based overloads; a page
     * object is the view itself, so isViewFromObject compares identity.
     */
    private class AwesomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Eight once initView has run.
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            ((ViewPager) collection).addView(mListViews.get(position), 0);
            // Returns the view so isViewFromObject can match it to the object.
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
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to receive.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Drives all page switching: it updates leftAndRight, the title, the sex code, the theme and
     * the hint icon, then reloads the data.
     */
    class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Must be updated first, since goLeftToRight and every later list lookup index by it.
            leftAndRight = position;
            // The position becomes a string key for valueof, so page 6 shows "今日最美".
            tvGalrelorStartTile.setText(ManAndWoMan.valueof(leftAndRight + "") + "");
            // Pages 0-3 send sex "1" and 4-7 send "2"; the hint icon is hidden here and shown
            // again below only on pages 3 and 4.
            if (leftAndRight < 4) {
                ivGalrelorStartUp.setVisibility(View.GONE);
                sex = "1";
            } else {
                ivGalrelorStartUp.setVisibility(View.GONE);
                sex = "2";
            }
            // Page 3 shows the man hint icon and sends message 1 for the man theme.
            if (leftAndRight == 3) {
                ivGalrelorStartUp.setBackgroundResource(R.drawable.galrelor_icon_club_mokuai_kong_down_man);
                ivGalrelorStartUp.setVisibility(View.VISIBLE);

                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
            // Page 4 shows the woman hint icon and sends message 2 for the woman theme.
            if (leftAndRight == 4) {
                ivGalrelorStartUp.setBackgroundResource(R.drawable.galrelor_icon_club_mokuai_kong_down_woman);
                ivGalrelorStartUp.setVisibility(View.VISIBLE);

                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }
            // 开始请求
            goLeftToRight(leftAndRight);
            // The back arrow hides on page 0 and the next arrow on page 7; any other page shows
            // both, which restores an arrow hidden at an end.
            if (leftAndRight == 0) {
                tvGalrelorStartBack.setVisibility(View.GONE);
            } else if (leftAndRight == 7) {
                tvGalrelorStartNext.setVisibility(View.GONE);
            } else if (leftAndRight != 0 || leftAndRight != 7) {
                tvGalrelorStartBack.setVisibility(View.VISIBLE);
                tvGalrelorStartNext.setVisibility(View.VISIBLE);
            }
        }

    }

    // 标题栏的图标和颜色
    private void initTheme() {
        // 标题布局背景图片
        logoDrawable = getResources().getDrawable(R.drawable.galrelor_icon_star_title);
        // setCompoundDrawables draws each drawable at the bounds already set on it, so every
        // drawable gets its minimum size as bounds here.
        logoDrawable.setBounds(0, 0, logoDrawable.getMinimumWidth(), logoDrawable.getMinimumHeight());
        SexManDrawable = getResources().getDrawable(R.drawable.galrelor_icon_man);
        SexManDrawable.setBounds(0, 0, SexManDrawable.getMinimumWidth(), SexManDrawable.getMinimumHeight());
        SexWoManDrawable = getResources().getDrawable(R.drawable.galrelor_icon_woman);
        SexWoManDrawable.setBounds(0, 0, SexWoManDrawable.getMinimumWidth(), SexWoManDrawable.getMinimumHeight());
        leftManDrawable = getResources().getDrawable(R.drawable.galrelor_icon_star_man_left);
        leftManDrawable.setBounds(0, 0, leftManDrawable.getMinimumWidth(), leftManDrawable.getMinimumHeight());
        rightManDrawable = getResources().getDrawable(R.drawable.galrelor_icon_star_man_right);
        rightManDrawable.setBounds(0, 0, rightManDrawable.getMinimumWidth(), rightManDrawable.getMinimumHeight());
        leftWoManDrawable = getResources().getDrawable(R.drawable.galrelor_icon_star_woman_left);
        leftWoManDrawable.setBounds(0, 0, leftWoManDrawable.getMinimumWidth(), leftWoManDrawable.getMinimumHeight());
        rightWoManDrawable = getResources().getDrawable(R.drawable.galrelor_icon_star_woman_right);
        rightWoManDrawable.setBounds(0, 0, rightWoManDrawable.getMinimumWidth(), rightWoManDrawable.getMinimumHeight());
        // Title text colors for the man and woman themes, applied in updateTheme.
        mancolor = getResources().getColorStateList(R.color.sex_blue);
        womancolor = getResources().getColorStateList(R.color.sex_pink);
    }

    // 最上面的标题
    private void initTitle() {
        tvGalrelorStartBack = (TextView) findView(R.id.tv_galrelor_start_back);
        tvGalrelorStartTile = (TextView) findView(R.id.tv_galrelor_start_tile);
        tvGalrelorStartNext = (TextView) findView(R.id.tv_galrelor_start_next);
        viewGalrelorStartUnderline = findView(R.id.view_galrelor_start_underline);
        // The stored value is parsed as an int, so 1 gives the man theme, 2 the woman theme, and
        // any other number leaves the title views unchanged.
        updateTheme(Integer.valueOf(SPUtils.get(this, "sex", "1") + ""));
    }

    // 男生主题还是女生主题
    private void updateTheme(int sex) {

        // Cases 1 and 2 set the same four views: arrows, title icons, title color and underline
        // color.
        switch (sex) {
        case 1:
            tvGalrelorStartBack.setCompoundDrawables(leftManDrawable, null, null, null);
            tvGalrelorStartNext.setCompoundDrawables(null, null, rightManDrawable, null);
            tvGalrelorStartTile.setCompoundDrawables(logoDrawable, null, SexManDrawable, null);
            tvGalrelorStartTile.setTextColor(mancolor);
            viewGalrelorStartUnderline.setBackgroundColor(getResources().getColor(R.color.galrelor_app_text_man_color));
            break;
        case 2:
            tvGalrelorStartBack.setCompoundDrawables(leftWoManDrawable, null, null, null);
            tvGalrelorStartNext.setCompoundDrawables(null, null, rightWoManDrawable, null);
            tvGalrelorStartTile.setCompoundDrawables(logoDrawable, null, SexWoManDrawable, null);
            tvGalrelorStartTile.setTextColor(womancolor);
            viewGalrelorStartUnderline.setBackgroundColor(getResources().getColor(R.color.galrelor_app_text_woman_color));
            break;
        default:
            break;
        }

    }

    /**
     * Sends the list request when a network is available; the reply handler then builds the pages
     * if needed and refreshes the current page.
     */
    private void initValue() {
        // With no network a toast is shown, and the pages are built on the first call and the
        // refresh is ended as a reply would.
        if (NetUtils.checkNetworkInfo(GalreLorClubAll.this)) {
            Log.i("request", "request http://api.example/index.php/app/club/img_list?pai=" + pai + "&sex=" + sex);
            Log.i("request", "request = 请求");
            requestAppearanceAssociatio();
        } else {
            T.show(GalreLorClubAll.this, "网络连接失败", 100, R.layout.galrelor_custom_toast_one);
            if (firstBoolean) {
                initView();
                firstBoolean = false;
            }
            // Safe to index by leftAndRight here because the firstBoolean branch above has just
            // built all eight pages if they were missing.
            arrayAdaptera.get(leftAndRight).notifyDataSetChanged();
            arrayAdapterd.get(leftAndRight).notifyDataSetChanged();
            arrayAdaptere.get(leftAndRight).notifyDataSetChanged();
            arrayAdapterf.get(leftAndRight).notifyDataSetChanged();
            pullToRefreshScrollViews.get(leftAndRight).onRefreshComplete();
            return;
        }
    }

    /**
     * The list adapter reports a row position; it indexes arrays, which holds at most the two
     * single-image rows of the latest reply.
     */
    @Override
    public void onClickItem(int position) {
        String intentTid = String.valueOf(arrays.get(position).get("tid"));
        startActivitySingleImageAppreciate(intentTid);
    }

    // 请求初始化时的参数，然后listview,三个gridview
    private void requestAppearanceAssociatio() {
        // pai and sex are the only request parameters; together they choose which of the eight
        // boards the server returns.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pai", pai);
        params.put("sex", sex);
        Log.i("post", params.toString());
        // A loading dialog is shown with the request, and the reply arrives in callback as a
        // JSONObject.
        aq.progress(GalrelorCustomProgressDialog.createLoadingDialog(GalreLorClubAll.this, "正在读取中…")).ajax(InterfaceStrUtils.GALRELOR_APP_URL + InterfaceStrUtils.GALRELOR_CLUB_IMG_LIST, params,
                JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);
                        try {
                            // Only status "1" is parsed; a null reply or any other status leaves
                            // the lists as they are, and the finally block still builds the pages
                            // and ends the refresh.
                            if (json.getString("status").equals("1")) {
                                JSONObject jsonObject = json.optJSONObject("info");
                                asJSON(jsonObject);
                            }
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        } finally {
                            Log.i("json", String.valueOf(json));
                            // initView runs after the first reply, so the hero image of every
                            // page can be set from onejson while the views are inflated. Later
                            // replies reach the image through arrayImages instead.
                            if (firstBoolean) {
                                initView();
                                firstBoolean = false;
                            }
                            // Notifies the current page's adapters after parsing, and also after a
                            // failed reply, which is then shown with the lists reloadAll left
                            // empty.
                            arrayAdaptera.get(leftAndRight).notifyDataSetChanged();
                            arrayAdapterd.get(leftAndRight).notifyDataSetChanged();
                            arrayAdaptere.get(leftAndRight).notifyDataSetChanged();
                            arrayAdapterf.get(leftAndRight).notifyDataSetChanged();
                            pullToRefreshScrollViews.get(leftAndRight).onRefreshComplete();
                        }
                    }
                });
    }

    // 解析JSON
    private void asJSON(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        // 广告
        JSONArray advArray = jsonObject.optJSONArray("adv");

        int arraySize = jsonArray.length();
        // 大于0的时候才有意义
        if (arraySize > 0) {
            // Kept in onejson so the hero click and initView can use it later.
            onejson = jsonArray.optJSONObject(0);
            // 第一个，图片信息,初始化的时候是没有的
            if (!firstBoolean) {

                // Before the first build arrayImages is empty, so the image is set here only on
                // later replies, on the current page's hero view; setOldController lets Fresco
                // reuse that view's existing controller.
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(onejson.optString("img"))).setTapToRetryEnabled(true)
                        .setOldController(arrayImages.get(leftAndRight).getController()).build();
                arrayImages.get(leftAndRight).setController(controller);                
            }
            // 第二个，单图信息
            HashMap<String, Object> params1 = new HashMap<>();
            // The row is added only when the reply has a second item.
            if (arraySize > 1) {
                JSONObject jsonObj1 = jsonArray.optJSONObject(1);
                params1.put("tid", jsonObj1.optString("tid"));
                params1.put("kuang", jsonObj1.optString("kuang"));
                params1.put("img", jsonObj1.optString("img"));

                JSONArray jsonArrayADV0 = new JSONArray();
                // 第一组广告
                JSONObject adcjson0 = advArray.optJSONObject(0);
                JSONObject adcjson1 = advArray.optJSONObject(1);
                JSONObject adcjson2 = advArray.optJSONObject(2);
                jsonArrayADV0.put(adcjson0);
                jsonArrayADV0.put(adcjson1);
                jsonArrayADV0.put(adcjson2);

                // The three ads travel inside the row under "adv", for the list adapter to show
                // next to the single image.
                params1.put("adv", jsonArrayADV0);
                arrays.add(params1);
            }
            // 第三个，单图信息
            HashMap<String, Object> params2 = new HashMap<>();
            if (arraySize > 2) {
                JSONObject jsonObj2 = jsonArray.optJSONObject(2);
                params2.put("tid", jsonObj2.optString("tid"));
                params2.put("kuang", jsonObj2.optString("kuang"));
                params2.put("img", jsonObj2.optString("img"));

                JSONArray jsonArrayADV1 = new JSONArray();
                // 第二组广告
                JSONObject adcjson3 = advArray.optJSONObject(3);
                JSONObject adcjson4 = advArray.optJSONObject(4);
                JSONObject adcjson5 = advArray.optJSONObject(5);
                jsonArrayADV1.put(adcjson3);
                jsonArrayADV1.put(adcjson4);
                jsonArrayADV1.put(adcjson5);
                params2.put("adv", jsonArrayADV1);
                arrays.add(params2);
            }

            // 从第4个开始
            for (int i = 3; arraySize >= i && i < 7; i++) {
                HashMap<String, String> params = new HashMap<>();
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                params.put("tid", jsonObj.optString("tid"));
                params.put("kuang", jsonObj.optString("kuang"));
                params.put("img", jsonObj.optString("img"));
                arraysd.add(params);
            }

            // 从第8个开始
            for (int i = 7; arraySize >= i && i < 16; i++) {
                HashMap<String, String> params = new HashMap<>();
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                params.put("tid", jsonObj.optString("tid"));
                params.put("kuang", jsonObj.optString("kuang"));
                params.put("img", jsonObj.optString("img"));
                arrayse.add(params);
            }

            // 从第17个开始
            for (int i = 16; arraySize >= i && i < 32; i++) {
                HashMap<String, String> params = new HashMap<>();
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                params.put("tid", jsonObj.optString("tid"));
                params.put("kuang", jsonObj.optString("kuang"));
                params.put("img", jsonObj.optString("img"));
                arraysf.add(params);
            }
        }
        // Notifies the current page's adapters once the lists are filled.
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
     * Steps one page left from the current position; ViewPager keeps the index within range, so on
     * page 0 nothing changes.
     */
    public void ToTheLeft(View v) {
        awesomePager.setCurrentItem(leftAndRight - 1);
    }

    /**
     * Steps one page right from the current position; on page 7 the index stays at 7.
     */
    public void ToTheRight(View v) {
        awesomePager.setCurrentItem(leftAndRight + 1);
    }

    // 根据页面位置设置pai，然后重新请求
    private void goLeftToRight(int leftAndRight) {
        arrays.clear();
        arraysd.clear();
        arrayse.clear();
        arraysf.clear();
        switch (leftAndRight) {
        case 0:
            pai = 4 + "";
            break;
        case 1:
            pai = 3 + "";
            break;
        case 2:
            pai = 2 + "";
            break;
        case 3:
            pai = 1 + "";
            break;
        case 4:
            pai = 1 + "";
            break;
        case 5:
            pai = 2 + "";
            break;
        case 6:
            pai = 3 + "";
            break;
        case 7:
            pai = 4 + "";
            break;
        default:
            break;
        }
        // reRequest clears the lists again and resets onejson before asking for the new board.
        reRequest();
    }

    /**
     * The lists are cleared before the request so the reply's items are appended to empty lists
     * rather than after old ones; the header photo too, so that a board with no photos opens none.
     */
    private void reRequest() {
        onejson = null;
        arrays.clear();
        arraysd.clear();
        arrayse.clear();
        arraysf.clear();
        initValue();
    }

    /**
     * Set in onDestroy and read in onResume to decide whether to reload.
     */
    private boolean isStop = false;

    @Override
    protected void onResume() {
        super.onResume();
        // When the flag is set, resuming clears the four lists and sends a fresh request for the
        // current page.
        if (isStop) {
            arrays.clear();
            arraysd.clear();
            arrayse.clear();
            arraysf.clear();
            initValue();
            isStop = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStop = true;
    }

    // 跳转到单个图片美次赏析
    private void startActivitySingleImageAppreciate(String intentTid) {
        // A null or empty tid opens nothing.
        if (intentTid != null && !intentTid.equals("")) {
            Intent intent = new Intent(GalreLorClubAll.this, GalreLorSingleImageAppreciate.class);
            intent.putExtra("intentTid", intentTid);
            startActivity(intent);
        }
    }

    // 广告的点击事件
    @Override
    public void onClickAdv(int position, int index) {
        // Shows the ad's row position and its index within that row's three ads in a short toast.
        T.showShort(GalreLorClubAll.this, "广告位置：position=" + position + "--" + "index=" + index);
    }
}
