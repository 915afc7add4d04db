/*
 * Tests the gallery screens: my time list and flower-ordered grid, another user's album, the photo
 * map and my votes. Photos and votes are posted to the server first, so tids run 1, 2, 3 in
 * posting order and lists show the newest first. Each test builds the activity, waits for rows and
 * then taps rows, grid items or filter icons. nextIntent and openedTid read the activity each tap
 * starts for a result. rows counts data rows without a ListView's header and footer views, and
 * settled waits out the loading dialog so that a later tap starts from an idle screen.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.galrelor.android.activity.GalreLorLocationMapShow;
import com.galrelor.android.activity.GalreLorMeGallery;
import com.galrelor.android.activity.GalreLorMeMyVotes;
import com.galrelor.android.activity.GalreLorShare;
import com.galrelor.android.activity.GalreLorSingleImageAppreciate;
import com.galrelor.android.activity.GalreLorUsersAlbum;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** My gallery, another user's album, the photo map and my votes, against photos and votes made in the stand-in. */
public class GalleryTest extends AppTestBase {

	/**
	 * A is usually the signed-in owner, while B and C vote or own the album being viewed.
	 */
	private static final String A = "13800000021", B = "13800000022", C = "13800000023", PW = "secret1";

	private void photo(String mobile, String lat) throws Exception {
		// Only the latitude varies between calls; every photo uses the same longitude, content and
		// place.
		photo(mobile, PW, "content", "海边", "kuang", "1", "lat", lat, "lng", "114.0", "time", "2026-01-01", "position", "深圳",
				"title", "海");
	}

	/** B posts two photos and A signs in: the intent that opens B's album. */
	private Intent albumOfBWithTwoPhotosSeenByA() throws Exception {
		register(B, PW);
		photo(B, "22.5");
		photo(B, "22.5");
		signIn(A, PW);
		// An intent with no component: the tests pass it to buildActivity, which sets the class.
		return new Intent().putExtra("intentUserHID", server.user(B).get("user_id"));
	}

	private void vote(String voter, String tid, String type) throws Exception {
		// A vote only counts as made when the server replies with status "1".
		assertEquals("1", post("/club/add_poll?", "mobile", voter, "password", PW, "tid", tid, "type", type).getString("status"));
	}

	private static Intent nextIntent(Activity from) {
		// The one-element array lets the polling lambda keep the value it read, since a lambda
		// cannot assign a local variable.
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		return next[0].intent;
	}

	/** The photo screen the activity opened, by its tid. */
	private static String openedTid(Activity from) {
		Intent intent = nextIntent(from);
		assertEquals(GalreLorSingleImageAppreciate.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("intentTid");
	}

	private static ListView timeList(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.me_gallery_pull_refresh_listview)).getRefreshableView();
	}

	private static int rows(AdapterView<?> list) {
		int n = list.getAdapter().getCount();
		// A ListView's adapter count includes header and footer views, so these are subtracted.
		// For example, 5 entries with one header and one footer give 5 - 1 - 1 = 3 photos; grids
		// are counted as they are.
		return list instanceof ListView ? n - ((ListView) list).getHeaderViewsCount() - ((ListView) list).getFooterViewsCount() : n;
	}

	/** Taps the image of a time-list row, through the row's own click handler. */
	private static void tapRow(ListView list, int row, int id) {
		// Adapter positions include the header views, so the row index is offset by them.
		list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(id).performClick();
	}

	private static void tapItem(Activity a, int gridId, int position) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(gridId);
		// The built item view is passed with its position used as both the position and the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Waits until the last request's loading dialog is gone. */
	private static void settled() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void meGalleryListsMyPhotosPagesPastTheEndAndReloadsAfterADelete() throws Exception {
		register(B, PW);
		signIn(A, PW);
		for (int i = 0; i < 3; i++) {
			photo(A, "22.5");
		}
		// One flower on tid 1, so the title's flower count reads 1.
		vote(B, "1", "1");
		GalreLorMeGallery gallery = Robolectric.buildActivity(GalreLorMeGallery.class).setup().get();
		ListView list = timeList(gallery);
		waitFor(() -> rows(list) == 3);
		assertEquals(server.user(A).get("user_name"), text(gallery, R.id.tv_public_filter_title_name));
		assertEquals("3", text(gallery, R.id.tv_public_filter_send_tu));
		assertEquals("1", text(gallery, R.id.tv_public_filter_flowers));

		// Pulling past the only page gives the end toast and keeps all three rows.
		pullUp(gallery, R.id.me_gallery_pull_refresh_listview);
		waitForToast("已无更多内容");
		assertEquals(3, rows(list));

		tapRow(list, 0, R.id.me_gallery_relative_layout_image);
		// Row 0 is the newest photo, tid 3.
		assertEquals("3", openedTid(gallery));

		tapRow(list, 0, R.id.me_gallery_relative_layout_share);
		ShadowActivity.IntentForResult share = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(GalreLorShare.class.getName(), share.intent.getComponent().getClassName());
		assertEquals("3", share.intent.getStringExtra("intentTid"));
		// The share screen gets isdelete true for my own photo. After the server deletion, result
		// code 321 makes the gallery reload to two rows.
		assertTrue(share.intent.getBooleanExtra("isdelete", false));
		post("/club/img_del?", "mobile", A, "password", PW, "tid", "3");
		shadowOf(gallery).receiveResult(share.intent, 321, null);
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void meGalleryGridPutsTheMostFlowersFirstAndOpensAPhoto() throws Exception {
		register(B, PW);
		signIn(A, PW);
		for (int i = 0; i < 5; i++) {
			photo(A, "22.5");
		}
		// The flower on tid 2 puts it first in the grid.
		vote(B, "2", "1");
		GalreLorMeGallery gallery = Robolectric.buildActivity(GalreLorMeGallery.class).setup().get();
		waitFor(() -> rows(timeList(gallery)) == 5);
		gallery.findViewById(R.id.iv_public_filter_image_grid).performClick();
		// tid 2 is the big picture, 5 and 4 the next row, 3 and 1 the two-column grid
		AdapterView<?> gridD = (AdapterView<?>) gallery.findViewById(R.id.appearance_grid_view_d);
		waitFor(() -> rows(gridD) == 2);
		assertEquals(2, rows((AdapterView<?>) gallery.findViewById(R.id.appearance_list_view_a)));
		View header = (View) gallery.findViewById(R.id.iv_public_filter_image_grid).getParent().getParent().getParent();
		waitFor(() -> header.getParent() == gallery.findViewById(R.id.me_gallery_list)); // the second list lays it out
		tapItem(gallery, R.id.appearance_grid_view_d, 1);
		assertEquals("1", openedTid(gallery));

		// In grid mode, paging uses the scroll view's pull-up, which still ends with the end
		// toast.
		pullUp(gallery, R.id.me_gallery_pull_refresh_scrollview);
		waitForToast("已无更多内容");
	}

	@Test
	public void mapShowsMyPhotosAndAMarkerOpensItsPhoto() throws Exception {
		signIn(A, PW);
		// Distinct latitudes let each marker be matched to its tid below: 22.51 is tid 1 and 22.52
		// is tid 2.
		photo(A, "22.51");
		photo(A, "22.52");
		GalreLorMeGallery gallery = Robolectric.buildActivity(GalreLorMeGallery.class).setup().get();
		// Waits for the private photo-place array to be filled before the map filter is tapped.
		waitFor(() -> ReflectionHelpers.getField(gallery, "locationJSONArray") != null);
		gallery.findViewById(R.id.iv_public_filter_image_location).performClick();
		Activity map = start(nextIntent(gallery));
		assertEquals(GalreLorLocationMapShow.class, map.getClass());
		// The markers are read from the map screen's private arrayMarkers list; they are added
		// asynchronously, hence the wait for two.
		List<Marker> markers = ReflectionHelpers.getField(map, "arrayMarkers");
		waitFor(() -> markers.size() == 2);
		for (Marker marker : markers) {
			((AMap.OnMarkerClickListener) map).onMarkerClick(marker);
			assertEquals(marker.getPosition().latitude == 22.51 ? "1" : "2", openedTid(map));
		}
		// The info window for the first marker must end up showing a bitmap 96 pixels wide.
		View window = ((AMap.InfoWindowAdapter) map).getInfoWindow(markers.get(0));
		ImageView photo = window.findViewById(R.id.csiv_location_custom);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 96);
	}

	@Test
	public void markersAtOneLatitudeOpenTheirOwnPhotosAndKeepTheirIconsAfterAPause() throws Exception {
		signIn(A, PW);
		// Same latitude and different longitudes, so the tids are matched by longitude: 114.01 is
		// tid 1 and 114.02 is tid 2.
		photo(A, PW, "kuang", "1", "lat", "22.5", "lng", "114.01");
		photo(A, PW, "kuang", "1", "lat", "22.5", "lng", "114.02");
		GalreLorMeGallery gallery = Robolectric.buildActivity(GalreLorMeGallery.class).setup().get();
		waitFor(() -> ReflectionHelpers.getField(gallery, "locationJSONArray") != null);
		gallery.findViewById(R.id.iv_public_filter_image_location).performClick();
		ActivityController<GalreLorLocationMapShow> c = Robolectric.buildActivity(GalreLorLocationMapShow.class,
				nextIntent(gallery)).setup();
		List<Marker> markers = ReflectionHelpers.getField(c.get(), "arrayMarkers");
		waitFor(() -> markers.size() == 2);
		// After a pause and resume, each marker must still hold an icon bitmap and open its own
		// photo.
		c.pause().resume();
		for (Marker marker : markers) {
			assertNotNull(marker.getIcons().get(0).getBitmap());
			c.get().onMarkerClick(marker);
			assertEquals(marker.getPosition().longitude == 114.01 ? "1" : "2", openedTid(c.get()));
		}
	}

	@Test
	public void usersAlbumShowsTheirPhotosAsListAndGrid() throws Exception {
		Intent intent = albumOfBWithTwoPhotosSeenByA();
		GalreLorUsersAlbum album = Robolectric.buildActivity(GalreLorUsersAlbum.class, intent).setup().get();
		ListView list = timeList(album);
		waitFor(() -> rows(list) == 2);
		assertEquals(server.user(B).get("user_name"), text(album, R.id.tv_public_filter_title_name));
		assertEquals("2", text(album, R.id.tv_public_filter_send_tu));
		// Row 1 is the older of B's two photos, tid 1.
		tapRow(list, 1, R.id.me_gallery_relative_layout_image);
		assertEquals("1", openedTid(album));
		pullUp(album, R.id.me_gallery_pull_refresh_listview);
		waitForToast("已无更多内容");

		album.findViewById(R.id.iv_public_filter_image_grid).performClick();
		// In B's grid, the two-item list holds both photos in one row.
		waitFor(() -> rows((AdapterView<?>) album.findViewById(R.id.appearance_list_view_a)) == 1);
	}

	@Test
	public void usersAlbumOfAUserWithNoPhotosFollowsAndUnfollows() throws Exception {
		register(B, PW);
		signIn(A, PW);
		String b = server.user(B).get("user_id");
		GalreLorUsersAlbum album = Robolectric.buildActivity(GalreLorUsersAlbum.class,
				new Intent().putExtra("intentUserHID", b)).setup().get();
		// B has no photos, so loading gives the end toast while the header still shows B's name
		// and a count of 0.
		waitForToast("已无更多内容");
		assertEquals(server.user(B).get("user_name"), text(album, R.id.tv_public_filter_title_name));
		assertEquals("0", text(album, R.id.tv_public_filter_send_tu));

		album.findViewById(R.id.iv_public_filter_attention).performClick();
		waitForToast("关注成功");
		// Waits for the follow request's dialog to close before reading the server's following
		// list.
		settled();
		assertEquals(List.of(b), server.following(A));
		album.findViewById(R.id.iv_public_filter_attention).performClick();
		waitForToast("取消关注成功");
		assertEquals(List.of(), server.following(A));
	}

	@Test
	public void myVotesShowsMyPhotosByVoteTypeAndOpensOne() throws Exception {
		register(B, PW);
		register(C, PW);
		signIn(A, PW);
		for (int i = 0; i < 3; i++) {
			photo(A, "22.5");
		}
		// Type 1 is a flower, 2 a heart and 3 an egg. Flowers land on tids 1 (B) and 2 (C), a
		// heart on tid 2 and an egg on tid 3, so the counts are 2, 1 and 1 and the flower grid has
		// two photos.
		vote(B, "1", "1");
		vote(B, "2", "2");
		vote(B, "3", "3");
		vote(C, "2", "1");
		GalreLorMeMyVotes votes = Robolectric.buildActivity(GalreLorMeMyVotes.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) votes.findViewById(R.id.my_votes_grid_view);
		waitFor(() -> rows(grid) == 2);
		assertEquals("2", text(votes, R.id.tv_me_my_votes_flowers_count));
		assertEquals("1", text(votes, R.id.tv_me_my_votes_heart_count));
		assertEquals("1", text(votes, R.id.tv_me_my_votes_egg_count));

		votes.findViewById(R.id.iv_me_my_votes_egg).performClick();
		// The egg filter leaves only tid 3, which the tap then opens.
		waitFor(() -> rows(grid) == 1);
		tapItem(votes, R.id.my_votes_grid_view, 0);
		assertEquals("3", openedTid(votes));
		pullUp(votes, R.id.my_votes_pull_refresh_scrollview);
		waitForToast("已无更多内容");
		assertEquals(1, rows(grid));
	}

	@Test
	public void meGalleryWithoutItsPhotoPlacesOrAGridReply() throws Exception {
		signIn(A, PW);
		for (int i = 0; i < 5; i++) {
			photo(A, "22.5");
		}
		// The photo-place request fails from the start, so the map filter has nothing to open.
		server.down("/club/img_latlng");
		GalreLorMeGallery gallery = Robolectric.buildActivity(GalreLorMeGallery.class).setup().get();
		waitFor(() -> rows(timeList(gallery)) == 5);
		// My gallery's grid view shows two items, and its grid comes from /user/my_img.
		noMapAndAGridThatEmptiesWhenDown(gallery, gallery.findViewById(R.id.appearance_grid_view_d), 2, "/user/my_img");
	}

	/**
	 * With its photo places down, the map filter opens nothing; the grid filter shows the grid, and with the grid's
	 * request down too, a second tap leaves it empty.
	 */
	private void noMapAndAGridThatEmptiesWhenDown(Activity screen, AdapterView<?> grid, int shown, String gridPath) {
		settled();
		screen.findViewById(R.id.iv_public_filter_image_location).performClick();
		// No activity may have been started by the map tap.
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.iv_public_filter_image_grid).performClick();
		// getChildCount counts laid-out children, not adapter entries, so this waits for the grid
		// to draw.
		waitFor(() -> grid.getChildCount() == shown);
		server.down(gridPath);
		screen.findViewById(R.id.iv_public_filter_image_grid).performClick();
		waitFor(() -> grid.getChildCount() == 0);
	}

	@Test
	public void meGalleryFilterTapsReloadTheFirstPageOnce() throws Exception {
		signIn(A, PW);
		for (int i = 0; i < 5; i++) {
			photo(A, "22.5");
		}
		GalreLorMeGallery gallery = Robolectric.buildActivity(GalreLorMeGallery.class).setup().get();
		waitFor(() -> rows(timeList(gallery)) == 5);
		timeThenTwoGridTaps(gallery, 5);
		assertEquals(2, rows((AdapterView<?>) gallery.findViewById(R.id.appearance_grid_view_d)));
		assertEquals(2, rows((AdapterView<?>) gallery.findViewById(R.id.appearance_list_view_a)));
	}

	/** A tap on the time filter shows the first page's rows again; then the grid filter is tapped twice. */
	private static void timeThenTwoGridTaps(Activity screen, int rows) {
		settled(); // the photo places too, so the tap below sends only the list's request
		screen.findViewById(R.id.iv_public_filter_image_time).performClick();
		settled();
		// After the time filter, the list again holds the first page's rows.
		assertEquals(rows, rows(timeList(screen)));
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.iv_public_filter_image_grid).performClick();
			settled();
		}
	}

	/**
	 * Native graphics lets TextView measure real lines, which the line-count checks need.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void meGalleryRowReusedForShortTextDropsTheThreeLineCap() throws Exception {
		signIn(A, PW);
		photo(A, PW, "content", "短", "kuang", "1", "time", "t", "position", "p", "title", "x");
		// The long content is posted last, so it is the first row.
		photo(A, PW, "content", "很长的内容 ".repeat(200), "kuang", "1", "time", "t", "position", "p", "title", "x");
		GalreLorMeGallery gallery = Robolectric.buildActivity(GalreLorMeGallery.class).setup().get();
		ListView list = timeList(gallery);
		waitFor(() -> rows(list) == 2 && list.getChildCount() > list.getHeaderViewsCount());
		View row = list.getChildAt(list.getHeaderViewsCount());
		TextView content = row.findViewById(R.id.tv_me_gallery_content);
		// The more label shows once the long content is capped at three lines.
		waitFor(() -> row.findViewById(R.id.tv_more).getVisibility() == View.VISIBLE);
		// Rebinds that same row view to the short photo. Its content must drop to one line and
		// shrink below two line heights, showing the cap was cleared on reuse.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		waitFor(() -> content.getLineCount() == 1 && content.getHeight() < 2 * content.getLineHeight());
	}

	@Test
	public void usersAlbumWithoutItsPhotoPlacesOrAGridOrFirstReply() throws Exception {
		Intent intent = albumOfBWithTwoPhotosSeenByA();
		server.down("/club/img_latlng");
		GalreLorUsersAlbum album = Robolectric.buildActivity(GalreLorUsersAlbum.class, intent).setup().get();
		waitFor(() -> rows(timeList(album)) == 2);
		// Another user's album fills list_view_a with one row, and its grid comes from
		// /user/user_img.
		noMapAndAGridThatEmptiesWhenDown(album, album.findViewById(R.id.appearance_list_view_a), 1, "/user/user_img");
		// /user/user_img is still failing here, so this album's first load fails. The test then
		// waits until its back label has a left drawable.
		GalreLorUsersAlbum failed = Robolectric.buildActivity(GalreLorUsersAlbum.class, intent).setup().get();
		TextView back = failed.findViewById(R.id.tv_galrelor_back);
		waitFor(() -> back.getCompoundDrawables()[0] != null);
	}

	@Test
	public void usersAlbumFilterTapsReloadTheFirstPageOnce() throws Exception {
		Intent intent = albumOfBWithTwoPhotosSeenByA();
		GalreLorUsersAlbum album = Robolectric.buildActivity(GalreLorUsersAlbum.class, intent).setup().get();
		waitFor(() -> rows(timeList(album)) == 2);
		timeThenTwoGridTaps(album, 2);
		// Two photos fit in one row of the two-item list.
		assertEquals(1, rows((AdapterView<?>) album.findViewById(R.id.appearance_list_view_a)));
	}
}
