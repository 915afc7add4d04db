package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrelor.android.activity.GalreLorAppearanceAssociatio;
import com.galrelor.android.activity.GalreLorClubAll;
import com.galrelor.android.activity.GalreLorClubMy;
import com.galrelor.android.activity.GalreLorLocationMapShow;
import com.galrelor.android.activity.GalreLorMain;
import com.galrelor.android.activity.GalreLorSingleImageAppreciate;
import com.galrelor.android.adapter.GalreLorClubGalleryAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** GalreLorMain, the 魔镜 boards tab (GalreLorAppearanceAssociatio), its club panel, GalreLorClubAll and GalreLorClubMy. */
public class BoardsTest extends AppTestBase {

	/**
	 * Mobiles double as account keys; the tests give WOMAN sex "2" and MAN and VOTER sex "1"
	 * through account, and that sex picks the default board and underline color.
	 */
	private static final String WOMAN = "13900000001", MAN = "13900000002", VOTER = "13900000003";

	/**
	 * Women's photos get different votes from two voters while a man's photo also goes up, so the
	 * woman's star board must choose w1 as hero and list only the other two women's photos beneath
	 * it, in that order.
	 */
	@Test
	public void mainOpensOnTheStarBoardOfTheUsersSexInRankOrder() throws Exception {
		account(WOMAN, "2");
		account(MAN, "1");
		account(VOTER, "1");
		String w1 = photo(WOMAN), w2 = photo(WOMAN), w3 = photo(WOMAN);
		photo(MAN);
		vote(VOTER, w1, 1);
		vote(MAN, w1, 2);
		vote(VOTER, w2, 1);
		vote(VOTER, w3, 3);
		vote(MAN, w3, 3);
		GalreLorMain main = (GalreLorMain) signIn(WOMAN, "pw");
		assertEquals(color(main, R.color.galrelor_app_text_woman_color),
				((ColorDrawable) main.findViewById(R.id.main_underline).getBackground()).getColor());
		Activity tab = tab(main);
		assertEquals(GalreLorAppearanceAssociatio.class, tab.getClass());
		ViewPager pager = board(tab);
		// Page 4 is the star board for a woman; a man, or a user with no stored sex, opens on page
		// 3.
		assertEquals(4, pager.getCurrentItem());
		assertEquals("步美之星", text(tab, R.id.tv_galrelor_start_tile));
		// hero w1 (2 flowers/hearts), rows w2 then w3 (eggs only); the man's photo is on the men's boards
		assertEquals(Arrays.asList(w2, w3), tids(pager));
		// The hero image appearance_a is not read by tids; clicking it starts the detail screen
		// with the hero's tid as intentTid.
		pager.getChildAt(0).findViewById(R.id.appearance_a).performClick();
		Activity detail = next(tab);
		assertEquals(GalreLorSingleImageAppreciate.class, detail.getClass());
		assertEquals(w1, detail.getIntent().getStringExtra("intentTid"));
	}

	@Test
	public void arrowsPageTheBoards() throws Exception {
		account(MAN, "1");
		account(VOTER, "1");
		// m1 gets a type 3 vote, m2 a type 1 vote and m3 none, so the star page and page 0 rank
		// the three differently.
		String m1 = photo(MAN), m2 = photo(MAN), m3 = photo(MAN);
		vote(VOTER, m1, 3);
		vote(VOTER, m2, 1);
		GalreLorMain main = (GalreLorMain) signIn(MAN, "pw");
		assertEquals(color(main, R.color.galrelor_app_text_man_color),
				((ColorDrawable) main.findViewById(R.id.main_underline).getBackground()).getColor());
		GalreLorAppearanceAssociatio tab = (GalreLorAppearanceAssociatio) tab(main);
		ViewPager pager = board(tab);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(Arrays.asList(m3, m1), tids(pager));
		// Three left presses step 3 to 2 to 1 to 0; page only counts. Each wait lets the new
		// page's reply refill the shared lists before the next press.
		for (int page = 2; page >= 0; page--) {
			tab.ToTheLeft(null);
			waitFor(() -> !tids(pager).isEmpty());
		}
		assertEquals(0, pager.getCurrentItem());
		assertEquals("吐槽砸鸡蛋", text(tab, R.id.tv_galrelor_start_tile));
		assertEquals(View.GONE, tab.findViewById(R.id.tv_galrelor_start_back).getVisibility());
		assertEquals(Arrays.asList(m3, m2), tids(pager));
		// A second type 3 vote, now on m3, followed by a pull-down refresh of page 0, takes m3 out
		// of the rows and leaves m1 then m2.
		vote(VOTER, m3, 3);
		pull(pager.getChildAt(0).findViewById(R.id.appearance_asociatio_pull_refresh_scrollview), false);
		waitFor(() -> !tids(pager).isEmpty());
		assertEquals(Arrays.asList(m1, m2), tids(pager));
		// One press right from page 0 lands on page 1.
		tab.ToTheRight(null);
		waitFor(() -> !tids(pager).isEmpty());
		assertEquals("今日最帅", text(tab, R.id.tv_galrelor_start_tile));
		assertEquals(Arrays.asList(m3, m1), tids(pager));
	}

	/**
	 * With no photos anywhere there are still 8 pages, no rows, and a hero click that starts
	 * nothing.
	 */
	@Test
	public void boardWithNoPhotosOpensEmpty() throws Exception {
		account(WOMAN, "2");
		Activity tab = tab((GalreLorMain) signIn(WOMAN, "pw"));
		ViewPager pager = board(tab);
		assertEquals(8, pager.getAdapter().getCount());
		assertTrue(tids(pager).isEmpty());
		pager.getChildAt(0).findViewById(R.id.appearance_a).performClick();
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	/**
	 * Page 3 holds no woman's photo, so its hero click must start nothing rather than reuse w1
	 * from page 4; back on page 4 the click opens w1.
	 */
	@Test
	public void emptyBoardAfterOneWithPhotosOpensNothing() throws Exception {
		account(WOMAN, "2");
		account(VOTER, "1");
		String w1 = photo(WOMAN);
		photo(WOMAN);
		vote(VOTER, w1, 1);
		GalreLorAppearanceAssociatio tab = (GalreLorAppearanceAssociatio) tab((GalreLorMain) signIn(WOMAN, "pw"));
		ViewPager pager = board(tab);
		assertEquals(1, tids(pager).size());
		tab.ToTheLeft(null);
		waitFor(() -> tids(pager).isEmpty());
		assertEquals(3, pager.getCurrentItem());
		pager.getChildAt(0).findViewById(R.id.appearance_a).performClick();
		assertNull(shadowOf(tab).getNextStartedActivity());
		tab.ToTheRight(null);
		waitFor(() -> !tids(pager).isEmpty());
		pager.getChildAt(0).findViewById(R.id.appearance_a).performClick();
		assertEquals(w1, next(tab).getIntent().getStringExtra("intentTid"));
	}

	@Test
	public void backTwiceExits() throws Exception {
		account(MAN, "1");
		GalreLorMain main = (GalreLorMain) signIn(MAN, "pw");
		Activity tab = tab(main);
		// One ACTION_DOWN back event is sent twice: the first only shows the toast, the second
		// finishes the tab screen whose parent is Main.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次，暂别步美", toast());
		assertFalse(tab.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(tab.isFinishing());
	}

	@Test
	public void clubAllShowsTheStarBoardOfTheUsersSex() throws Exception {
		account(WOMAN, "2");
		account(VOTER, "1");
		String w1 = photo(WOMAN), w2 = photo(WOMAN);
		vote(VOTER, w1, 1);
		vote(VOTER, w2, 3);
		signIn(WOMAN, "pw");
		GalreLorClubAll all = Robolectric.buildActivity(GalreLorClubAll.class).setup().get();
		ViewPager pager = board(all);
		assertEquals(4, pager.getCurrentItem());
		assertEquals(Arrays.asList(w2), tids(pager));
		// Right from page 4 is page 5; the left press is not waited on before the panel drag.
		all.ToTheRight(null);
		waitFor(() -> !tids(pager).isEmpty());
		assertEquals("本周最美", text(all, R.id.tv_galrelor_start_tile));
		all.ToTheLeft(null);
		opensPanel(all);
	}

	/**
	 * No sign-in, so no sex is stored and both board screens fall back to page 3.
	 */
	@Test
	public void boardsWithNoStoredSexOpenOnTheMensStarPage() throws Exception {
		Activity tab = tab(Robolectric.buildActivity(GalreLorMain.class).setup().get());
		assertEquals(3, board(tab).getCurrentItem());
		assertEquals(3, board(Robolectric.buildActivity(GalreLorClubAll.class).setup().get()).getCurrentItem());
	}

	/**
	 * Each board screen, opened offline, shows the network-failure toast, and a pull-down on page
	 * 2 must leave the refreshing state before pull returns, with no waitFor.
	 */
	@Test
	public void boardsOpenOfflineAndEndARefresh() throws Exception {
		account(MAN, "1");
		GalreLorMain main = (GalreLorMain) signIn(MAN, "pw");
		offline();
		for (Activity boards : new Activity[] { tab(main), Robolectric.buildActivity(GalreLorClubAll.class).setup().get() }) {
			assertEquals("网络连接失败", toast());
			board(boards).setCurrentItem(2);
			// pullToRefreshScrollViews is the screen's private list of page views, read by
			// reflection; index 2 belongs to page 2.
			List<PullToRefreshBase<?>> pages = ReflectionHelpers.getField(boards, "pullToRefreshScrollViews");
			// setRefreshing(false) enters the refreshing state without scrolling, so the assertion
			// shows the listener itself ended it.
			pages.get(2).setRefreshing(false);
			pull(pages.get(2), false);
			assertFalse(pages.get(2).isRefreshing());
		}
	}

	/**
	 * The view returned for each row is passed back as convertView for the next, so a row whose
	 * star is not "3" proves a recycled "☆☆☆" is cleared; the rank color follows each row's sex.
	 */
	@Test
	public void clubTimeListRowShowsOnlyItsOwnStars() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String[][] rows = { { "2", "3" }, { "1", "0" }, { "2", "3" }, { "1", "" } };
		ArrayList<HashMap<String, Object>> items = new ArrayList<>();
		for (String[] row : rows) {
			items.add(new HashMap<>(Map.of("sex", row[0], "ispoll", "1", "star", row[1])));
		}
		GalreLorClubGalleryAdapter adapter = new GalreLorClubGalleryAdapter(a, items);
		View view = null;
		for (int i = 0; i < rows.length; i++) {
			view = adapter.getView(i, view, null);
			assertEquals(rows[i][1].equals("3") ? "☆☆☆" : "", ((TextView) view.findViewById(R.id.tv_me_gallery_star)).getText().toString());
			assertEquals(color(a, rows[i][0].equals("1") ? R.color.galrelor_app_text_man_color : R.color.galrelor_app_text_woman_color),
					((TextView) view.findViewById(R.id.tv_me_gallery_rank)).getCurrentTextColor());
		}
	}

	@Test
	public void clubWithItsRequestsDownEndsTheRefreshAndOpensNoMap() throws Exception {
		account(WOMAN, "2");
		signIn(WOMAN, "pw");
		server.down("/club/my_club");
		GalreLorClubMy club = (GalreLorClubMy) start(new Intent(RuntimeEnvironment.getApplication(), GalreLorClubMy.class).putExtra("cubleType", "my_cuble"));
		waitFor(() -> text(club, R.id.tv_galrelor_next).equals("人"));
		club.findViewById(R.id.iv_public_filter_image_grid).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) club.findViewById(R.id.my_club_pull_refresh_scrollview);
		grid.setRefreshing(false);
		pull(grid, true);
		waitFor(() -> !grid.isRefreshing());
		club.findViewById(R.id.iv_public_filter_image_location).performClick();
		assertNull(shadowOf(club).getNextStartedActivity());
	}

	/**
	 * WOMAN posts 10 photos and follows MAN; VOTER's photo is not followed and never shows.
	 */
	@Test
	public void panelOpensMyClubTimeListThatPagesAndMaps() throws Exception {
		account(WOMAN, "2");
		account(MAN, "1");
		account(VOTER, "1");
		String friends = photo(MAN);
		photo(VOTER);
		List<String> mine = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			mine.add(0, photo(WOMAN));
		}
		post("/friend/add_attention?", "mobile", WOMAN, "password", "pw", "hid", server.user(MAN).get("user_id"));
		Activity tab = tab((GalreLorMain) signIn(WOMAN, "pw"));
		board(tab);
		opensPanel(tab);
		tab.findViewById(R.id.tv_show_club_my).performClick();
		GalreLorClubMy club = (GalreLorClubMy) next(tab);
		assertEquals("my_cuble", club.getIntent().getStringExtra("cubleType"));
		// "2人" counts WOMAN and the followed MAN.
		waitFor(() -> text(club, R.id.tv_galrelor_next).equals("2人"));
		assertEquals(mine, timeTids(club));
		// The first page holds WOMAN's 10 photos; a pull-up adds MAN's photo as item 11, and
		// another finds nothing and toasts instead.
		pull(club.findViewById(R.id.my_club_pull_refresh_listview), true);
		waitFor(() -> timeTids(club).size() == 11);
		assertEquals(friends, timeTids(club).get(10));
		pull(club.findViewById(R.id.my_club_pull_refresh_listview), true);
		waitForToast("已无更多内容");
		club.findViewById(R.id.iv_public_filter_image_location).performClick();
		Intent map = shadowOf(club).getNextStartedActivity();
		assertEquals(GalreLorLocationMapShow.class.getName(), map.getComponent().getClassName());
		// The map intent carries the list as JSON, checked only for the newest photo's tid.
		assertTrue(map.getStringExtra("json").contains("\"tid\":\"" + mine.get(0) + "\""));
	}

	/**
	 * The header's "6人" matches the six sex-"1" accounts; WOMAN's photo is in no expected list.
	 */
	@Test
	public void ayumiClubShowsTheClubsPhotosAsGridThatPages() throws Exception {
		account(MAN, "1");
		account(VOTER, "1");
		List<String> all = new ArrayList<>();
		// Mobiles 13900000100 to 13900000103 post 10, 10, 10 and 3 photos, 33 in all, kept newest
		// first.
		for (int u = 0; u < 4; u++) {
			String mobile = "1390000010" + u;
			account(mobile, "1");
			for (int i = 0; i < (u < 3 ? 10 : 3); i++) {
				all.add(0, photo(mobile));
			}
		}
		account(WOMAN, "2");
		photo(WOMAN);
		// Entry 20 moves to the front and gets a type 1 vote; it heads the 32-entry time list and
		// becomes the grid's hero, so the grid rows are entries 1 to 31.
		String top = all.remove(20);
		all.add(0, top);
		vote(VOTER, top, 1);
		signIn(MAN, "pw");
		GalreLorClubMy club = (GalreLorClubMy) start(new Intent(RuntimeEnvironment.getApplication(), GalreLorClubMy.class).putExtra("cubleType", "ayumi_cuble"));
		waitFor(() -> text(club, R.id.tv_galrelor_next).equals("6人"));
		assertEquals(all.subList(0, 32), timeTids(club));
		club.findViewById(R.id.iv_public_filter_image_grid).performClick();
		waitFor(() -> gridTids(club).size() == 31);
		assertEquals(all.subList(1, 32), gridTids(club));
		// the filter bar above the time list now heads the grid
		waitFor(() -> club.findViewById(R.id.iv_public_filter_image_time).getParent().getParent() == club.findViewById(R.id.my_club_list));
		// A pull-up on the grid adds one row, entry 32, the last of the 33.
		pull(club.findViewById(R.id.my_club_pull_refresh_scrollview), true);
		waitFor(() -> gridTids(club).size() == 32);
		assertEquals(all.get(32), gridTids(club).get(31));
		// The grid switch again shows 31 rows; the time switch then leaves 10 entries, not the 32
		// first shown.
		club.findViewById(R.id.iv_public_filter_image_grid).performClick();
		waitFor(() -> gridTids(club).size() == 31);
		club.findViewById(R.id.iv_public_filter_image_time).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, timeTids(club).size());
	}

	// ---- helpers ----

	/** Starts the screen of GalreLorMain's current tab (Robolectric's TabHost only records the tabs), Main as its parent. */
	private static Activity tab(GalreLorMain main) throws Exception {
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		// The parent is set before setup, so the tab's whole lifecycle, onCreate included, already
		// sees Main as getParent().
		shadowOf(c.get()).setParent(main);
		return c.setup().get();
	}

	/** The boards' pager once the first reply has built its pages. */
	private static ViewPager board(Activity boards) {
		ViewPager pager = (ViewPager) boards.findViewById(R.id.awesomepager);
		// The adapter is set only once the first reply arrives, so waiting on it avoids reading an
		// empty pager.
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/** The photos under the hero image (rows, then the grids) of the board shown: all pages share these lists. */
	private static List<String> tids(ViewPager pager) {
		View page = pager.getChildAt(0);
		return tids(page, R.id.appearance_list_view_a, R.id.appearance_grid_view_d, R.id.appearance_grid_view_e,
				R.id.appearance_grid_view_f);
	}

	private static List<String> gridTids(Activity club) {
		return tids(club.findViewById(R.id.my_club_pull_refresh_scrollview), R.id.appearance_list_view_a,
				R.id.appearance_grid_view_d, R.id.appearance_grid_view_e, R.id.appearance_grid_view_f);
	}

	private static List<String> timeTids(Activity club) {
		return tids(club.findViewById(R.id.my_club_pull_refresh_listview), android.R.id.list);
	}

	/**
	 * Collects the tid of each Map item across the given adapter views, in order; non-Map items
	 * are skipped and a Map without tid yields "null".
	 */
	private static List<String> tids(View root, int... ids) {
		List<String> out = new ArrayList<>();
		for (int id : ids) {
			Adapter a = ((AdapterView<?>) root.findViewById(id)).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				Object item = a.getItem(i);
				if (item instanceof Map) {
					out.add(String.valueOf(((Map<?, ?>) item).get("tid")));
				}
			}
		}
		return out;
	}

	private static int color(Activity a, int id) {
		return a.getResources().getColor(id);
	}

	/** Drags the club panel down over the board's header strip; from where the finger left it, it bounces open. */
	private static void opensPanel(Activity boards) {
		View panel = boards.findViewById(R.id.galrelor_show_club);
		// The drag starts 10 px into linear_one and moves 690 px down in one step.
		drag(boards.findViewById(R.id.linear_one), 10, 700);
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		// A positive scroll just after release shows the panel still offset; two seconds of
		// main-looper time let its bounce reach 0.
		assertTrue(panel.getScrollY() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, panel.getScrollY());
	}

	/** A finger drag down the view, from y0 to y1. */
	private static void drag(View v, int y0, int y1) {
		// All three events share down time t; move and up follow 50 ms apart at x 10.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y1, 0));
	}

	/** What PullToRefresh calls when a list is pulled: down to refresh a board, up for ClubMy's next page. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void pull(View view, boolean up) throws Exception {
		PullToRefreshBase v = (PullToRefreshBase) view;
		// Both listener fields are private, so they are read by reflection: a pull-down calls the
		// plain OnRefreshListener, a pull-up the OnRefreshListener2.
		Field f = PullToRefreshBase.class.getDeclaredField(up ? "mOnRefreshListener2" : "mOnRefreshListener");
		f.setAccessible(true);
		if (up) {
			((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullUpToRefresh(v);
		} else {
			((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
		}
	}

	/**
	 * Registers with password "pw", which signIn calls, vote and photo here all assume, then sets
	 * the sex.
	 */
	private void account(String mobile, String sex) throws Exception {
		register(mobile, "pw");
		post("/user/edit_sex?", "mobile", mobile, "password", "pw", "sex", sex);
	}

	private void vote(String mobile, String tid, int type) throws Exception {
		post("/club/add_poll?", "mobile", mobile, "password", "pw", "tid", tid, "type", String.valueOf(type));
	}

	private String photo(String mobile) throws Exception {
		return photo(mobile, "pw", "kuang", "480");
	}
}
