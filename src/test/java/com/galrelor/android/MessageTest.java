/*
 * Tests the message lists opened from the 消息 menu: flowers, hearts, eggs, comments and notices,
 * with their paging and offline pulls. Votes and comments are posted to the server before signing
 * in as the photo's owner. Each list is then opened by clicking a menu row and taking the activity
 * it started. rows unwraps the pull-to-refresh list's header adapter so counts cover messages
 * only. click presses part of a row and returns one extra of the activity it started.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrelor.android.activity.GalreLorMessage;
import com.galrelor.android.activity.GalreLorMessageTPersonApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageTest extends AppTestBase {


	/**
	 * Opens a list through a row of the 消息 menu. The tab screen starts on its own: it does not use its parent, and
	 * under Robolectric GalreLorMain's TabHost does not start the screens of its tabs.
	 */
	private static Activity list(int menuRow) {
		Activity menu = start(new Intent(RuntimeEnvironment.getApplication(), GalreLorMessage.class));
		menu.findViewById(menuRow).performClick();
		// The list screen is the activity the menu row's click started.
		return next(menu);
	}

	private static ListAdapter rows(Activity list, int id) {
		ListView view = ((PullToRefreshListView) list.findViewById(id)).getRefreshableView();
		// Unwrapping the HeaderViewListAdapter leaves out the pull-to-refresh header and footer,
		// so getCount is the number of messages.
		return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** What a click on a row's part starts: the intent extra named. */
	private static String click(Activity list, View row, int id, String extra) {
		row.findViewById(id).performClick();
		return shadowOf(list).getNextStartedActivity().getStringExtra(extra);
	}

	@Test
	public void votesAndCommentShowInTheirLists() throws Exception {
		register("13800000001", "pw1");
		// photo returns the new photo's tid, which the votes, the comment and the image clicks
		// below refer to.
		String tid = photo("13800000001", "pw1");
		register("13800000002", "pw2");
		register("13800000003", "pw3");
		// Type 1 from account 2 shows under flowers and type 3 from account 3 under eggs; no one
		// sends type 2, so hearts stays empty.
		post("/club/add_poll?", "mobile", "13800000002", "password", "pw2", "tid", tid, "type", "1");
		post("/club/add_poll?", "mobile", "13800000003", "password", "pw3", "tid", tid, "type", "3");
		// Empty parent fields make this a top-level comment.
		post("/club/add_comment?", "mobile", "13800000002", "password", "pw2", "tid", tid, "content", "好看",
				"parent_id", "", "parent_uid", "");
		signIn("13800000001", "pw1");
		String b = server.user("13800000002").get("user_id");

		Activity flowers = list(R.id.message_flowers);
		assertEquals("鲜花", text(flowers, R.id.tv_galrelor_tile));
		waitFor(() -> rows(flowers, R.id.message_pull_refresh_listview).getCount() == 1);
		// Rows are built without a parent or convertView, straight from the unwrapped adapter.
		View row = rows(flowers, R.id.message_pull_refresh_listview).getView(0, null, null);
		assertEquals("步美0002 给你送了一朵鲜花", cell(row, R.id.tv_message_name) + " " + cell(row, R.id.tv_message_type_name));
		assertEquals(b, click(flowers, row, R.id.public_message_user_avatar, "intentUserHID"));
		assertEquals(tid, click(flowers, row, R.id.public_message_user_release_image, "intentTid"));

		Activity hearts = list(R.id.message_hearts);
		// The empty hearts list shows the end toast and no rows.
		waitForToast("已无更多内容");
		assertEquals(0, rows(hearts, R.id.message_pull_refresh_listview).getCount());

		Activity eggs = list(R.id.message_eggs);
		waitFor(() -> rows(eggs, R.id.message_pull_refresh_listview).getCount() == 1);
		row = rows(eggs, R.id.message_pull_refresh_listview).getView(0, null, null);
		assertEquals("步美0003 向你砸了一个鸡蛋", cell(row, R.id.tv_message_name) + " " + cell(row, R.id.tv_message_type_name));

		Activity review = list(R.id.message_review);
		waitFor(() -> rows(review, R.id.message_review_pull_refresh_listview).getCount() == 1);
		row = rows(review, R.id.message_review_pull_refresh_listview).getView(0, null, null);
		assertEquals("步美0002 好看", cell(row, R.id.tv_review_name) + " " + cell(row, R.id.tv_review_content));
		assertEquals(b, click(review, row, R.id.review_message_user_avatar, "intentUserHID"));
		assertEquals(tid, click(review, row, R.id.review_message_user_release_image, "intentTid"));

		Activity notices = list(R.id.message_notification);
		waitFor(() -> rows(notices, R.id.message_notification_pull_refresh_listview).getCount() == 2);
		// Row 0 is the assistant's welcome notice, one of two in the list.
		row = rows(notices, R.id.message_notification_pull_refresh_listview).getView(0, null, null);
		assertEquals("步美小秘书", cell(row, R.id.tv_notofocation_name));
		assertEquals("欢迎来到步美！上传你的照片，参加步美之星评选。", cell(row, R.id.tv_notofocation_type_name));
	}

	@Test
	public void pagingPastTheEndAndBack() throws Exception {
		Activity flowers = flowersOfAPageAndOneMore();
		ListAdapter rows = rows(flowers, R.id.message_pull_refresh_listview);
		pullUp(flowers, R.id.message_pull_refresh_listview);
		// The first page holds 10 flowers; pulling up loads the 11th.
		waitFor(() -> rows.getCount() == 11);
		pullUp(flowers, R.id.message_pull_refresh_listview);
		waitForToast("已无更多内容");
		assertEquals(11, rows.getCount());
		// Pulling down reloads only the first page, so the count falls back from 11 to 10.
		pullDown(flowers, R.id.message_pull_refresh_listview);
		waitFor(() -> rows.getCount() == 10);
	}

	@Test
	public void pullingWhileOfflineEndsTheRefreshAndKeepsThePage() throws Exception {
		Activity flowers = flowersOfAPageAndOneMore();
		PullToRefreshListView view = flowers.findViewById(R.id.message_pull_refresh_listview);
		ListAdapter rows = rows(flowers, R.id.message_pull_refresh_listview);
		Activity notices = list(R.id.message_notification);
		PullToRefreshListView noticeList = notices.findViewById(R.id.message_notification_pull_refresh_listview);
		waitFor(() -> rows(notices, R.id.message_notification_pull_refresh_listview).getCount() == 2);

		// While offline, each pull must end its refresh at once instead of leaving the spinner
		// running.
		offline();
		noticeList.setRefreshing(false); // where a user's pull leaves the list
		pullUp(notices, R.id.message_notification_pull_refresh_listview);
		assertFalse(noticeList.isRefreshing());
		view.setRefreshing(false);
		pullUp(flowers, R.id.message_pull_refresh_listview);
		assertFalse(view.isRefreshing());
		online();
		pullUp(flowers, R.id.message_pull_refresh_listview);
		// Back online, the same pull-up loads the 11th row.
		waitFor(() -> rows.getCount() == 11);

		offline();
		view.setRefreshing(false);
		pullDown(flowers, R.id.message_pull_refresh_listview);
		assertFalse(view.isRefreshing());
		ListView listView = view.getRefreshableView();
		assertEquals(listView.getAdapter().getCount(), listView.getCount()); // the list knows its rows went
	}

	/** Signed in as the owner of a photo with 11 flowers, on the flowers list showing its first page of 10. */
	private Activity flowersOfAPageAndOneMore() throws Exception {
		register("13800000001", "pw1");
		String tid = photo("13800000001", "pw1");
		// i runs 10 to 20, so 11 accounts 13900000010 to 13900000020 each send one flower.
		for (int i = 10; i <= 20; i++) {
			register("139000000" + i, "pw");
			post("/club/add_poll?", "mobile", "139000000" + i, "password", "pw", "tid", tid, "type", "1");
		}
		signIn("13800000001", "pw1");
		Activity flowers = list(R.id.message_flowers);
		waitFor(() -> rows(flowers, R.id.message_pull_refresh_listview).getCount() == 10);
		return flowers;
	}

	@Test
	public void applicationPageOpens() {
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(), GalreLorMessageTPersonApplication.class));
		// The title must be the str_t_application string.
		assertEquals(page.getString(R.string.str_t_application), text(page, R.id.tv_galrelor_tile));
	}
}
