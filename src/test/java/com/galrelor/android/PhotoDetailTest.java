/*
 * Drives the photo detail screen, its share screen and the WeChat callback activity through
 * Robolectric. Each test first seeds photos, users, votes, comments or follows through the
 * `server` object inherited from AppTestBase, then checks both the rendered views and what the
 * server recorded. The shared helpers upload a tagged photo, open the detail screen and wait until
 * it has loaded, and build comment or reply rows from the adapters. Two more helpers simulate a
 * double tap and a comment send. Failure tests take endpoints down with server.down and match the
 * exact lines the screen writes to the "json" log tag.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.galrelor.android.activity.GalreLorShare;
import com.galrelor.android.activity.GalreLorSingleImageAppreciate;
import com.galrelor.android.activity.GalreLorUsersAlbum;
import com.galrelor.android.view.tag.TagView;
import com.galrelor.android.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** GalreLorSingleImageAppreciate, GalreLorShare and WXEntryActivity against the stand-in. */
public class PhotoDetailTest extends AppTestBase {

	/**
	 * Three accounts (photo owner, a second user, the signed-in viewer) share one password, so any
	 * test can post as any of them without looking credentials up.
	 */
	private static final String OWNER = "13800000002", OTHER = "13800000003", ME = "13800000001", PW = "secret1";

	/**
	 * Registers the mobile and posts one photo carrying text, coordinates and three tags (time,
	 * title, position), each with an x and y fraction and a colour index. It returns the tid the
	 * server assigns. The detail screen adds these tags after its image, vote effect and vote
	 * panel, which the child indexes in the view test rely on.
	 */
	private String upload(String mobile) throws Exception {
		register(mobile, PW);
		return photo(mobile, PW, "kuang", "480", "content", "海边", "lat", "22.549947", "lng", "114.019485", "time",
				"2016-05-01", "time_x", "0.1", "time_y", "0.1", "time_color", "1", "title", "日落", "title_x", "0.25", "title_y",
				"0.5", "title_color", "2", "position", "南山", "position_x", "0.5", "position_y", "0.8", "position_color", "3");
	}

	/** Opens the photo screen and waits until the photo and its comments (count expected) are shown. */
	private static GalreLorSingleImageAppreciate open(String tid, int comments) {
		GalreLorSingleImageAppreciate a = Robolectric
				.buildActivity(GalreLorSingleImageAppreciate.class, new Intent().putExtra("intentTid", tid)).setup().get();
		// Polls the owner's name and the comment count together, so no test asserts on a
		// half-loaded screen. The count covers top-level comments only: a reply sits inside its
		// parent's row, so a photo with one comment and one reply opens with 1.
		waitFor(() -> text(a, R.id.tv_single_image_name).length() > 0 && list(a).getAdapter().getCount() == comments);
		return a;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.single_list_view);
	}

	/** A comment row as the list builds it; reply >= 0 gives that reply row inside it. */
	private static View row(Activity a, int comment, int reply) {
		// Builds a fresh row from the adapter with no convertView instead of reading the list's
		// children, so a row can be inspected even if the list has not laid it out.
		View row = list(a).getAdapter().getView(comment, null, list(a));
		if (reply < 0) {
			return row;
		}
		// Reply indexes count from 0 within that one comment's nested list, not across the whole
		// screen.
		ListView replies = row.findViewById(R.id.reply_list_view);
		return replies.getAdapter().getView(reply, null, replies);
	}

	private static void doubleTap(Activity a) {
		View image = a.findViewById(R.id.sdv_single_image_appreciate);
		// Two down/up pairs at the same point, delivered back to back with fresh timestamps, reach
		// the image's touch handling as a double tap.
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		}
	}

	private static void send(Activity a, String content) {
		type(a, R.id.et_single_image_review_details_content, content);
		a.findViewById(R.id.bt_single_send).performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int background(Activity a, int id) {
		// Robolectric's shadow records which drawable resource the background was inflated from,
		// so tests compare R.drawable ids instead of pixels.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void viewShowsPhotoOwnerTagsVotersAndNestedComments() throws Exception {
		String tid = upload(OWNER);
		register(OTHER, PW);
		// A type "1" poll counts as flowers: the flower count then reads "1", as it does in the
		// repeated-vote test.
		post("/club/add_poll?", "mobile", OTHER, "password", PW, "tid", tid, "type", "1");
		post("/club/add_comment?", "mobile", OTHER, "password", PW, "tid", tid, "content", "真美", "parent_id", "",
				"parent_uid", "");
		// parent_id "1" is the id the server gave the first comment, so the owner's reply nests
		// under it rather than adding a second row.
		post("/club/add_comment?", "mobile", OWNER, "password", PW, "tid", tid, "content", "谢谢", "parent_id", "1",
				"parent_uid", server.user(OTHER).get("user_id"));
		signIn(ME, PW);
		GalreLorSingleImageAppreciate a = open(tid, 1);

		assertEquals(server.user(OWNER).get("user_name"), text(a, R.id.tv_single_image_name));
		assertEquals("海边", text(a, R.id.tv_single_image_content));
		assertEquals("1", text(a, R.id.tv_single_flowers_count));
		RelativeLayout photo = a.findViewById(R.id.single_image_relative_layout);
		assertEquals(3 + 3, photo.getChildCount()); // image, vote effect, vote panel, three tags
		// Children 0 to 2 are the image, vote effect and vote panel and child 3 is the time tag,
		// so index 4 is the title and index 5 the position.
		TagView title = (TagView) photo.getChildAt(4);
		assertEquals("日落", text(title, R.id.text));
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) title.getLayoutParams();
		// Worked: 0.25 × 360 = 90, minus 7.5 gives 82.5, and the int cast truncates it to 82.
		assertEquals((int) (0.25 * 360 - 7.5), p.leftMargin); // x, y: fractions of the width (SP displayWidth, 360 by default)
		assertEquals((int) (0.5 * 360 - 7.5), p.topMargin);
		// The position tag shows the place name followed by a distance, not the raw field.
		assertEquals("南山 1.1km", text(photo.getChildAt(5), R.id.text));

		HListView flowers = a.findViewById(R.id.flowers_hlive);
		assertEquals(1, flowers.getChildCount());
		assertEquals(server.user(OTHER).get("user_name"), text(flowers, R.id.tv_single_image_item_name));
		// Tapping a voter's avatar opens that voter's album, keyed by their user_id.
		flowers.getChildAt(0).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(GalreLorUsersAlbum.class.getName(), album.getComponent().getClassName());
		assertEquals(server.user(OTHER).get("user_id"), album.getStringExtra("intentUserHID"));

		assertEquals("真美", text(row(a, 0, -1), R.id.tv_single_image_item_review_content));
		assertEquals("谢谢", text(row(a, 0, 0), R.id.tv_single_image_item_review_content_two));
	}

	@Test
	public void doubleTapVotesAndRefreshesVoters() throws Exception {
		String tid = upload(OWNER);
		signIn(ME, PW);
		GalreLorSingleImageAppreciate a = open(tid, 0);
		RelativeLayout photo = a.findViewById(R.id.single_image_relative_layout);
		// Double tap hides the tags and reveals the vote panel, whose hearts button then posts the
		// vote.
		assertEquals(View.VISIBLE, photo.getChildAt(3).getVisibility()); // a tag
		doubleTap(a);
		assertEquals(View.GONE, photo.getChildAt(3).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_single_image_vote).getVisibility());
		a.findViewById(R.id.tv_single_image_hearts_vote).performClick();
		HListView hearts = a.findViewById(R.id.hearts_hlive);
		// The voter list refreshes only after the vote round trip, so the test waits for the
		// avatar before reading the toast and counts.
		waitFor(() -> hearts.getChildCount() == 1);
		assertEquals("投票成功", toast());
		assertEquals("1", server.photo(tid).get("heart"));
		assertEquals(server.user(ME).get("user_name"), text(hearts, R.id.tv_single_image_item_name));
		assertEquals("+1", text(a, R.id.tv_single_hearts_add_count));
	}

	@Test
	public void repeatedVoteIsRefusedByServerAndClient() throws Exception {
		String tid = upload(OWNER);
		signIn(ME, PW);
		GalreLorSingleImageAppreciate before = open(tid, 0);
		// The poll is posted only after the screen has loaded, so that screen still lets the vote
		// through and the refusal comes from the server's reply.
		post("/club/add_poll?", "mobile", ME, "password", PW, "tid", tid, "type", "1");
		doubleTap(before);
		before.findViewById(R.id.tv_single_image_eggs_vote).performClick();
		waitForToast("24小时后可对此图重复投票!"); // the server's answer
		assertEquals("0", server.photo(tid).get("egg"));

		// A newly opened screen loads the existing vote and refuses locally, with no request sent.
		GalreLorSingleImageAppreciate after = open(tid, 0); // ispoll 1: refused without asking
		doubleTap(after);
		// Clears the server-refusal toast shown above, so the same text can only come from the
		// local check.
		ShadowToast.reset();
		after.findViewById(R.id.tv_single_image_eggs_vote).performClick();
		assertEquals("24小时后可对此图重复投票!", toast());
		// Only the direct type "1" poll counted: flowers is 1 and eggs stayed 0 through both
		// attempts.
		assertEquals("1", server.photo(tid).get("flowers"));
		assertEquals("0", server.photo(tid).get("egg"));
	}

	@Test
	public void commentAndReplyReloadTheList() throws Exception {
		String tid = upload(OWNER);
		register(OTHER, PW);
		String other = server.user(OTHER).get("user_id"), owner = server.user(OWNER).get("user_id");
		// Seeds comments with ids 1 and 2 plus the owner's reply under id 2. The screen opens with
		// two rows, and the new comment becomes row index 2.
		post("/club/add_comment?", "mobile", OTHER, "password", PW, "tid", tid, "content", "一", "parent_id", "",
				"parent_uid", "");
		post("/club/add_comment?", "mobile", OTHER, "password", PW, "tid", tid, "content", "二", "parent_id", "",
				"parent_uid", "");
		post("/club/add_comment?", "mobile", OWNER, "password", PW, "tid", tid, "content", "三", "parent_id", "2",
				"parent_uid", other);
		signIn(ME, PW);
		GalreLorSingleImageAppreciate a = open(tid, 2);
		EditText input = a.findViewById(R.id.et_single_image_review_details_content);

		send(a, "好看");
		waitFor(() -> list(a).getAdapter().getCount() == 3);
		assertEquals("评论成功", toast());
		// A successful send clears the input.
		assertEquals("", input.getText().toString());
		// Index 3 is the fourth stored comment, the one just sent, and its empty parent_id marks
		// it top-level.
		Map<String, String> top = server.comments(tid).get(3);
		assertEquals("好看", top.get("content"));
		assertEquals("", top.get("parent_id"));

		// Tapping the avatar on your own comment is refused with a toast and does not start a
		// reply.
		row(a, 2, -1).findViewById(R.id.linear_user_avatar_one).performClick(); // my own comment
		assertEquals("不可以给自己评论", toast());

		// The avatar on someone else's comment switches the input into reply mode, shown by the
		// hint naming that user. The next send carries that comment's id and author.
		row(a, 0, -1).findViewById(R.id.linear_user_avatar_one).performClick();
		assertEquals("回复" + server.user(OTHER).get("user_name"), input.getHint().toString());
		send(a, "同意");
		// The row count stays 3 because the reply nests inside row 0 instead of adding a row.
		waitFor(() -> server.comments(tid).size() == 5 && list(a).getAdapter().getCount() == 3
				&& input.getText().length() == 0);
		assertEquals("同意", text(row(a, 0, 0), R.id.tv_single_image_item_review_content_two));
		assertEquals(List.of("1", other), List.of(server.comments(tid).get(4).get("parent_id"),
				server.comments(tid).get(4).get("parent_uid")));

		// The second avatar in a reply row targets that reply's author, yet the stored parent_id
		// is "2", the top-level comment. Replies to replies attach to the thread's top comment.
		row(a, 1, 0).findViewById(R.id.linear_user_avatar_two).performClick(); // the owner's reply under "二"
		assertEquals("回复" + server.user(OWNER).get("user_name"), input.getHint().toString());
		send(a, "哈哈");
		waitFor(() -> server.comments(tid).size() == 6);
		assertEquals(List.of("2", owner), List.of(server.comments(tid).get(5).get("parent_id"),
				server.comments(tid).get(5).get("parent_uid")));

		// Waits for the reply's send to finish (input cleared) before sending, so the next send is
		// checked as a plain comment.
		waitFor(() -> input.getText().length() == 0);
		send(a, "再来"); // a new comment, no longer a reply
		waitFor(() -> server.comments(tid).size() == 7);
		assertEquals(List.of("", ""), List.of(server.comments(tid).get(6).get("parent_id"),
				server.comments(tid).get(6).get("parent_uid")));
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		String tid = upload(OWNER);
		signIn(ME, PW);
		GalreLorSingleImageAppreciate a = open(tid, 0);
		// Whitespace-only text is refused on the client; nothing reaches the server.
		send(a, "   ");
		assertEquals("请输入评论内容", toast());
		assertTrue(server.comments(tid).isEmpty());
	}

	@Test
	public void followAndUnfollowTheOwner() throws Exception {
		String tid = upload(OWNER);
		signIn(ME, PW);
		// The owner follows the viewer first, so the viewer's icon starts as follow-me rather than
		// plain follow.
		post("/friend/add_attention?", "mobile", OWNER, "password", PW, "hid", server.user(ME).get("user_id"));
		GalreLorSingleImageAppreciate a = open(tid, 0);
		assertEquals(R.drawable.galrelor_icon_follow_me_on, background(a, R.id.iv_single_attention)); // 3

		a.findViewById(R.id.iv_single_attention).performClick();
		// Following back turns the relation mutual and adds the owner to the viewer's following
		// list; a second click undoes both.
		waitFor(() -> background(a, R.id.iv_single_attention) == R.drawable.galrelor_icon_mutual_concern); // 4
		assertEquals("关注成功", toast());
		assertEquals(List.of(server.user(OWNER).get("user_id")), server.following(ME));

		a.findViewById(R.id.iv_single_attention).performClick();
		waitFor(() -> background(a, R.id.iv_single_attention) == R.drawable.galrelor_icon_follow_me_on);
		assertEquals("取消关注成功", toast());
		assertTrue(server.following(ME).isEmpty());
	}

	@Test
	public void shareForAnyoneDeleteOnlyForTheOwner() throws Exception {
		String tid = upload(OWNER);
		signIn(ME, PW);
		GalreLorSingleImageAppreciate a = open(tid, 0);
		a.findViewById(R.id.tv_share_count).performClick();
		GalreLorShare share = (GalreLorShare) next(a);
		// The delete entry is hidden for a viewer who does not own the photo.
		assertEquals(View.GONE, share.findViewById(R.id.tv_share_delete).getVisibility());
		share.findViewById(R.id.tv_share_send).performClick();
		// A one-element array lets the polling lambda store the intent it finds, since captured
		// locals must be effectively final.
		Intent[] chooser = new Intent[1];
		waitFor(() -> (chooser[0] = shadowOf(share).getNextStartedActivity()) != null);
		assertTrue(share.isFinishing());
		// The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT, and the shared text
		// ends with the photo's image path.
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.photo(tid).get("img")));

		// Signing in again switches the current user, so the same photo now opens as its owner's
		// and the share screen offers delete.
		signIn(OWNER, PW);
		GalreLorSingleImageAppreciate mine = open(tid, 0);
		mine.findViewById(R.id.tv_share_count).performClick();
		GalreLorShare own = (GalreLorShare) next(mine);
		own.findViewById(R.id.tv_share_delete).performClick();
		waitFor(() -> own.isFinishing());
		assertEquals("删除成功", toast());
		// Delete finishes the share screen with RESULT_DELETE for its caller, and the server no
		// longer holds the photo.
		assertEquals(GalreLorShare.RESULT_DELETE, shadowOf(own).getResultCode());
		assertNull(server.photo(tid));
	}

	@Test
	public void missingPhotoToastsAndCloses() throws Exception {
		signIn(ME, PW);
		List<Throwable> thrown = new ArrayList<>(); // what AQuery caught from the callback
		// AQuery routes exceptions thrown inside its callbacks to this handler. Collecting them
		// lets the test assert that none escaped, and the finally block restores null so later
		// tests are unaffected.
		AQUtility.setExceptionHandler((thread, e) -> thrown.add(e));
		try {
			GalreLorSingleImageAppreciate a = Robolectric
					.buildActivity(GalreLorSingleImageAppreciate.class, new Intent().putExtra("intentTid", "999")).setup().get();
			waitForToast("图片不存在");
			assertTrue(a.isFinishing());
			assertEquals(List.of(), thrown);
		} finally {
			AQUtility.setExceptionHandler(null);
		}
	}

	@Test
	public void refusedPhotoLoadToastsWithoutError() throws Exception {
		String tid = upload(OWNER);
		List<Throwable> thrown = new ArrayList<>();
		AQUtility.setExceptionHandler((thread, e) -> thrown.add(e));
		try {
			// No signIn here, so the request is refused. The screen must toast the network-failure
			// text rather than throw.
			Robolectric.buildActivity(GalreLorSingleImageAppreciate.class, new Intent().putExtra("intentTid", tid)).setup();
			waitForToast("网络连接失败"); // not signed in: status 0
			assertEquals(List.of(), thrown);
		} finally {
			AQUtility.setExceptionHandler(null);
		}
	}

	@Test
	public void failedRequestsAreAnsweredWithoutError() throws Exception {
		String tid = upload(OWNER);
		signIn(ME, PW);
		GalreLorSingleImageAppreciate a = open(tid, 0);
		List<Throwable> thrown = new ArrayList<>();
		AQUtility.setExceptionHandler((thread, e) -> thrown.add(e));
		try {
			// Each step takes one more endpoint down, triggers the action that uses it, and waits
			// for that action's log line to appear exactly once; an empty thrown list shows the
			// failures were handled.
			server.down("/club/comment_list");
			send(a, "好看");
			waitFor(() -> logged("json-requestReviewValue=null") == 1);
			server.down("/club/add_comment");
			send(a, "再看");
			waitFor(() -> logged("json-requestSingleImageRiviewSendnull") == 1);
			server.down("/club/check_gz");
			a.findViewById(R.id.iv_single_attention).performClick();
			waitFor(() -> logged("null") == 1);
			server.down("/friend/add_attention");
			a.findViewById(R.id.iv_single_attention).performClick();
			waitFor(() -> logged("json-requestAttention=null") == 1);
			server.down("/club/add_poll");
			doubleTap(a);
			a.findViewById(R.id.tv_single_image_flowers_vote).performClick();
			waitFor(() -> logged("Exception-requestVote=null") == 1);
			assertEquals(List.of(), thrown);
		} finally {
			AQUtility.setExceptionHandler(null);
		}
	}

	/** How many times the screen logged this reply under "json". */
	private static long logged(String msg) {
		// Counts exact matches of msg among the "json" entries Robolectric's log shadow has
		// captured in this test.
		return ShadowLog.getLogsForTag("json").stream().filter(l -> msg.equals(l.msg)).count();
	}

	@Test
	public void weChatCallbackCodesAreHandledAndClose() {
		// Each code is paired with the log text at the same index in logged; the fourth code
		// expects the activity's fallback message.
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -3 };
		String[] logged = { "share=分享成功", "share=分享取消", "share=分享拒绝", "share=分享未知错误" };
		for (int i = 0; i < codes.length; i++) {
			// A fresh activity per code, because every callback finishes the activity it lands on.
			WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
			// An anonymous subclass with no overrides is enough; only errCode is set and read.
			BaseResp resp = new BaseResp() {
			};
			resp.errCode = codes[i];
			wx.onResp(resp);
			assertTrue(wx.isFinishing());
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("share");
			// Only the newest "share" entry is checked, since earlier iterations left their own
			// lines in the log.
			assertEquals(logged[i], logs.get(logs.size() - 1).msg);
		}
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// A request of any type is logged and also finishes the activity.
		wx.onReq(new BaseReq() {
			@Override
			public int getType() {
				return 3;
			}
		});
		assertTrue(wx.isFinishing());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("share");
		assertEquals("share=分享请求", logs.get(logs.size() - 1).msg);
	}
}
