/*
 * Tests the contacts list, group management, user search and the category screens. Each screen is
 * started on its own and fed by the server. Follows are made through the album screen's follow
 * button, so the server's following and follower lists come from the UI itself. Lists fill
 * asynchronously, so tests wait for the adapter or a row count before reading. The row helper then
 * reads one view from an expandable adapter, while opened clicks a flat list position and returns
 * the intentUserHID extra it started.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrelor.android.activity.GalreLorClubhouseJoin;
import com.galrelor.android.activity.GalreLorClubhouseMember;
import com.galrelor.android.activity.GalreLorContacts;
import com.galrelor.android.activity.GalreLorContactsFriendJoin;
import com.galrelor.android.activity.GalreLorContactsPacketManagement;
import com.galrelor.android.activity.GalreLorCreateTheBranch;
import com.galrelor.android.activity.GalreLorInteractive;
import com.galrelor.android.activity.GalreLorSearchUsers;
import com.galrelor.android.activity.GalreLorUsersAlbum;
import com.galrelor.android.adapter.ContactsAdapter;
import com.mobeta.android.dslv.DragSortListView;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ContactsTest extends AppTestBase {

	/** Starts a screen on its own (the 交友 tab too: it does not use its parent, and GalreLorMain's tabs don't start here). */
	private static Activity open(Class<? extends Activity> screen) {
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Follows the user through the follow button of GalreLorUsersAlbum, as the signed-in user. */
	private void follow(String mobile) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalreLorUsersAlbum.class);
		// The album is told whose page to show by the target's server user_id.
		Activity album = start(intent.putExtra("intentUserHID", server.user(mobile).get("user_id")));
		// Waits until the title shows the target's name, meaning the profile has loaded, before
		// pressing follow.
		waitFor(() -> text(album, R.id.tv_public_filter_title_name).equals(server.user(mobile).get("user_name")));
		album.findViewById(R.id.iv_public_filter_attention).performClick();
		// Only the success toast is checked here, not the server's following list.
		waitForToast("关注成功");
	}

	private static String row(ExpandableListAdapter adapter, int group, int child, int id) {
		// A negative child selects the group header view; otherwise the child row. For example,
		// row(adapter, 0, -1, id) reads group 0's header.
		View v = child < 0 ? adapter.getGroupView(group, false, null, null)
				: adapter.getChildView(group, child, false, null, null);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The person a click on a row of the contacts list opens. */
	private static String opened(Activity contacts, ExpandableListView list, int flatPosition) {
		list.performItemClick(null, flatPosition, 0);
		return shadowOf(contacts).getNextStartedActivity().getStringExtra("intentUserHID");
	}

	@Test
	public void contactsListFollowingAndFollowers() throws Exception {
		// Account 3 follows 1, then 1 follows 2. Signed in as 1, the first group therefore holds 2
		// and the second holds 3.
		register("13800000001", "pw1");
		register("13800000002", "pw2");
		signIn("13800000003", "pw3");
		follow("13800000001");
		signIn("13800000001", "pw1");
		follow("13800000002");
		Activity contacts = open(GalreLorContacts.class);
		ExpandableListView list = contacts.findViewById(R.id.contacts);
		// The adapter is set only when the friend reply arrives.
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals("我关注的人", row(adapter, 0, -1, R.id.tv_clubhouse_parent));
		// The header's count matches its single followed user.
		assertEquals("1", row(adapter, 0, -1, R.id.tv_clubhouse_parent_num));
		assertEquals(server.user("13800000002").get("user_name"), row(adapter, 0, 0, R.id.tv_clubhouse_child));
		assertEquals("关注我的人", row(adapter, 1, -1, R.id.tv_clubhouse_parent));
		assertEquals(server.user("13800000003").get("user_name"), row(adapter, 1, 0, R.id.tv_clubhouse_child));
		list.expandGroup(0);
		list.expandGroup(1);
		// Flat positions count group headers and expanded children together. With both groups open
		// and one child each, 0 is group 0, 1 its child, 2 group 1 and 3 its child.
		assertEquals(server.user("13800000002").get("user_id"), opened(contacts, list, 1));
		assertEquals(server.user("13800000003").get("user_id"), opened(contacts, list, 3));
	}

	@Test
	public void groupsAddReorderRemove() throws Exception {
		signIn("13800000001", "pw1");
		Activity contacts = open(GalreLorContacts.class);
		((GalreLorContacts) contacts).galreLorNext(null); // the hidden title button
		GalreLorContactsPacketManagement groups = (GalreLorContactsPacketManagement) next(contacts);
		groups.addContacts(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Adding with an empty name shows the toast at once and sends nothing.
		dialog.findViewById(R.id.tv_group_editor_add).performClick();
		assertEquals("请输入分组名称", toast());
		((TextView) dialog.findViewById(R.id.et_group_editor_content)).setText(" 球友 ");
		dialog.findViewById(R.id.tv_group_editor_add).performClick();
		waitForToast("添加成功");
		assertEquals(Arrays.asList("球友"), server.groups("13800000001"));

		DragSortListView list = groups.findViewById(R.id.contacts_packet_management_dslv);
		// The drag and the removal go through DragSortListView's own methods. Each of the three
		// remaining rows is then re-inflated to read the resulting order.
		list.moveItem(0, 2);
		list.removeItem(0);
		waitFor(() -> list.getCount() == 3);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.append(((TextView) row.findViewById(R.id.tv_content)).getText()).append(' ');
		}
		assertEquals("同事 我的好友 家人 ", titles.toString());
	}

	@Test
	public void searchFindsAndMisses() throws Exception {
		register("13800000002", "pw2");
		signIn("13800000001", "pw1");
		Activity search = open(GalreLorSearchUsers.class);
		ListView results = search.findViewById(R.id.search_item);
		// The term matches the tail of the other user's mobile, which also appears in their
		// display name.
		type(search, R.id.et_search_content, "0002");
		((GalreLorSearchUsers) search).ivSearchIco(null);
		waitFor(() -> results.getCount() == 1);
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("步美0002", ((TextView) row.findViewById(R.id.tv_search_user_name)).getText().toString());
		// Tapping the avatar opens that user's album by user_id.
		row.findViewById(R.id.search_user_simpledraweeview_head).performClick();
		assertEquals(server.user("13800000002").get("user_id"), shadowOf(search).getNextStartedActivity().getStringExtra("intentUserHID"));

		type(search, R.id.et_search_content, "nobody");
		((GalreLorSearchUsers) search).ivSearchIco(null);
		// A miss shows the toast and also clears the earlier result.
		waitForToast("已无更多内容");
		assertEquals(0, results.getCount());

		type(search, R.id.et_search_content, "0002");
		((GalreLorSearchUsers) search).ivSearchIco(null);
		waitFor(() -> results.getCount() == 1);
		// With the search request failing, another search must empty the list rather than keep the
		// old row.
		server.down("/user/user_search");
		((GalreLorSearchUsers) search).ivSearchIco(null);
		waitFor(() -> results.getCount() == 0);
	}

	@Test
	public void contactsThatFailToLoadSaySo() throws Exception {
		signIn("13800000001", "pw1");
		// The friend request fails before the screen opens, so its first load shows the
		// server-error toast.
		server.down("/friend/my_friend");
		open(GalreLorContacts.class);
		waitForToast("服务器异常,请稍后再试");
	}

	@Test
	public void aContactWithoutAvatarShowsItsOwnName() throws Exception {
		// Child 0 has an empty avatar and child 1 has no avatar key at all.
		JSONArray groups = new JSONArray("[{\"name\":\"我关注的人\",\"num\":\"2\",\"children\":"
				+ "[{\"hid\":\"1\",\"name\":\"甲\",\"avatar\":\"\"},{\"hid\":\"2\",\"name\":\"乙\"}]}]");
		ContactsAdapter adapter = new ContactsAdapter(RuntimeEnvironment.getApplication(), groups);
		// Child 1 is drawn into child 0's view as the recycled convertView. The name must be child
		// 1's own, not the one left in the reused row.
		View row = adapter.getChildView(0, 1, false, adapter.getChildView(0, 0, false, null, null), null);
		assertEquals("乙", ((TextView) row.findViewById(R.id.tv_clubhouse_child)).getText().toString());
	}

	@Test
	public void categoryListFromTheShop() throws Exception {
		// Both screens show the same three-group category list; only their list view ids differ.
		for (Class<? extends Activity> screen : Arrays.asList(GalreLorInteractive.class, GalreLorContactsFriendJoin.class)) {
			Activity page = open(screen);
			ExpandableListView list = page.findViewById(screen == GalreLorInteractive.class ? R.id.interactive : R.id.friend_join);
			waitFor(() -> list.getExpandableListAdapter() != null);
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			assertEquals(3, adapter.getGroupCount());
			assertEquals("美妆", row(adapter, 1, -1, R.id.tv_clubhouse_parent));
			assertEquals("彩妆", row(adapter, 1, 1, R.id.tv_clubhouse_child));
		}
	}

	/**
	 * These screens show no data but must still open their next screens; the member screen's title
	 * button must show a popup window.
	 */
	@Test
	public void pagesNothingShowsStillOpen() throws Exception {
		Activity interactive = open(GalreLorInteractive.class);
		((GalreLorInteractive) interactive).galreLorNext(null);
		assertEquals(GalreLorCreateTheBranch.class, next(interactive).getClass());

		Activity join = open(GalreLorClubhouseJoin.class);
		((GalreLorClubhouseJoin) join).clubhouseJoin(null);
		Activity member = next(join);
		assertEquals(GalreLorClubhouseMember.class, member.getClass());
		((GalreLorClubhouseMember) member).galreLorNext(null);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
