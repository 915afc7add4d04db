/*
 * Tests the Me tab and the profile screens reached from it, running real activities under
 * Robolectric against the test backend reached through signIn, post and server. The helpers build
 * on each other: me keeps the tab's controller in tab, personInfo goes through the tab's header to
 * the profile and waits for its reply, back passes a closed child's result to its parent, and
 * leaveAndReturn replays the tab's lifecycle so the header reloads. Each test signs in, changes
 * data through a screen or a direct post, then checks labels, stored preferences and the server's
 * copy.
 */
package com.galrelor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrelor.android.activity.GalreLorDialogSex;
import com.galrelor.android.activity.GalreLorLogin;
import com.galrelor.android.activity.GalreLorMain;
import com.galrelor.android.activity.GalreLorMe;
import com.galrelor.android.activity.GalreLorReplaceNickName;
import com.galrelor.android.activity.GalreLorReplacePhone;
import com.galrelor.android.activity.GalreLorSetNewPassword;
import com.galrelor.android.activity.GalreLorSignature;
import com.galrelor.android.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7: the Me tab's header and menu, and editing the profile in GalreLorPersonInfo. */
public class ProfileTest extends AppTestBase {

	private static final String PHONE = "13800000007";
	private static final String PASSWORD = "secret7";

	/**
	 * Controller of the Me tab last opened by me(); leaveAndReturn and tab.get() use it, so me or
	 * personInfo must run first.
	 */
	private ActivityController<GalreLorMe> tab;

	/** Opens the Me tab (Main's tab host does not run its tabs under Robolectric). */
	private GalreLorMe me() {
		tab = Robolectric.buildActivity(GalreLorMe.class).setup();
		return tab.get();
	}

	/** The Me tab is left for another screen and comes back. */
	private void leaveAndReturn() {
		// The order Android uses when a screen above the tab closes; tests expect server changes
		// made meanwhile to show afterwards, so the header's reload must sit in one of these
		// callbacks.
		tab.pause().stop().restart().start().resume();
	}

	/** Opens Me and from its header the profile, and waits for the profile's user/info reply. */
	private Activity personInfo() {
		GalreLorMe me = me();
		me.findViewById(R.id.me_image).performClick();
		Activity info = next(me);
		// The phone row is filled from the user/info reply, so PHONE there means the profile has
		// loaded before its rows are clicked.
		waitFor(() -> text(info, R.id.tv_person_info_phone_number).equals(PHONE));
		return info;
	}

	/** Waits for the child screen to close and hands its result to the screen that waited for it. */
	private static void back(Activity child, Activity parent) {
		waitFor(child::isFinishing);
		// Robolectric does not deliver a finished activity's result by itself, so the child's
		// starting intent, result code and data are handed on here; the parent's onActivityResult
		// runs now, which is why tests assert its labels right after without waiting.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static int background(Activity activity, int id) {
		// getCreatedFromResId gives the drawable resource the background was loaded from, so it
		// can be compared with R.drawable ids.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void headerShowsStandInAndRefreshesOnReturn() throws Exception {
		signIn(PHONE, PASSWORD);
		// Set on the server before the tab opens, so its first load must show them; sex "2" must
		// give the woman icon.
		post("/user/edit_sign?", "mobile", PHONE, "password", PASSWORD, "sign", "晴天");
		post("/user/edit_sex?", "mobile", PHONE, "password", PASSWORD, "sex", "2");
		post("/user/edit_nike?", "mobile", PHONE, "password", PASSWORD, "user_name", "小美");
		GalreLorMe me = me();
		waitFor(() -> text(me, R.id.me_info_nick_name).equals("小美"));
		assertEquals("晴天", text(me, R.id.me_info_signature));
		assertEquals("第1名", text(me, R.id.me_info_rank_name));
		assertEquals("+10", text(me, R.id.tv_fatu_count));
		assertEquals(R.drawable.galrelor_icon_woman, background(me, R.id.iv_me_info_sex));

		// The name changes only on the server while the tab is open; after leaveAndReturn the
		// header must show it.
		post("/user/edit_nike?", "mobile", PHONE, "password", PASSWORD, "user_name", "小丽");
		leaveAndReturn();
		waitFor(() -> text(me, R.id.me_info_nick_name).equals("小丽"));
	}

	@Test
	public void menuOpensItsScreens() throws Exception {
		signIn(PHONE, PASSWORD);
		GalreLorMe me = me();
		// Paired by index with screens, so both arrays must keep the same order and length.
		int[] items = { R.id.me_image, R.id.me_gallery, R.id.me_personal_wallet, R.id.me_votes_statistics,
				R.id.me_my_votes, R.id.me_cart, R.id.me_setring, R.id.tv_search };
		String[] screens = { "GalreLorPersonInfo", "GalreLorMeGallery", "GalreLorPersonWallet",
				"GalreLorVotesStatistics", "GalreLorMeMyVotes", "GalreLorCart", "GalreLorSetting", "GalreLorSearchUsers" };
		for (int i = 0; i < items.length; i++) {
			me.findViewById(items[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each click is checked
			// against the intent it started, not an earlier one.
			Intent started = shadowOf(me).getNextStartedActivity();
			assertEquals("com.galrelor.android.activity." + screens[i], started.getComponent().getClassName());
			// Only the votes statistics screen is actually started, and it must stay open.
			if (i == 3) {
				assertFalse(start(started).isFinishing());
			}
		}
	}

	@Test
	public void avatarPickedIsUploadedAndShown() throws Exception {
		signIn(PHONE, PASSWORD);
		Activity info = personInfo();
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.android.gallery";
		gallery.activityInfo.name = "com.android.gallery.Pick";
		shadowOf(info.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
		File picture = new File(info.getFilesDir(), "face.jpg");
		// The bytes begin with the JPEG start-of-image marker; the server must end up holding
		// exactly these six.
		byte[] bytes = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4 };
		Files.write(picture.toPath(), bytes);

		info.findViewById(R.id.person_info_head_portrait).performClick();
		Activity picker = next(info);
		assertEquals("2", picker.getIntent().getStringExtra("cop"));
		// The picker started ACTION_PICK for a result; RESULT_OK with the file's URI plays the
		// user choosing face.jpg, and back then returns the picker's result to the profile.
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		back(picker, info);

		waitForToast("修改成功");
		String avatar = server.user(PHONE).get("avatar");
		assertArrayEquals(bytes, server.file(avatar));
		waitFor(() -> avatar.equals(SPUtils.get(info, "avatar", "")));
		leaveAndReturn();
		SimpleDraweeView head = (SimpleDraweeView) tab.get().findViewById(R.id.me_info_head);
		// The drawee controller's string lists its uri followed by a comma, so a longer name that
		// merely starts with avatar cannot pass.
		waitFor(() -> String.valueOf(head.getController()).contains("uri=" + avatar + ","));
	}

	@Test
	public void nickNameEdited() throws Exception {
		signIn(PHONE, PASSWORD);
		Activity info = personInfo();
		info.findViewById(R.id.person_info_nick_name).performClick();
		Activity nick = next(info);
		type(nick, R.id.et_replace_nick_name, "新名字");
		((GalreLorReplaceNickName) nick).galreLorNext(null);
		back(nick, info);
		assertEquals("新名字", text(info, R.id.tv_person_info_nick_name));
		assertEquals("新名字", server.user(PHONE).get("user_name"));
		leaveAndReturn();
		waitFor(() -> text(tab.get(), R.id.me_info_nick_name).equals("新名字"));
	}

	@Test
	public void nickNameNotSavedKeepsTheScreen() throws Exception {
		signIn(PHONE, PASSWORD);
		// edit_nike fails on the server, and the screen is opened on its own with no profile as
		// caller.
		server.down("/user/edit_nike");
		GalreLorReplaceNickName nick = Robolectric.buildActivity(GalreLorReplaceNickName.class).setup().get();
		type(nick, R.id.et_replace_nick_name, "新名字");
		nick.galreLorNext(null);
		// Taken right after the submit, the latest dialog is the request's progress; once it
		// closes the request is over, and the screen must still be open with the name unchanged.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertFalse(nick.isFinishing());
		assertEquals("步美0007", server.user(PHONE).get("user_name"));
	}

	@Test
	public void signatureEdited() throws Exception {
		signIn(PHONE, PASSWORD);
		Activity info = personInfo();
		info.findViewById(R.id.person_info_signature).performClick();
		Activity sign = next(info);
		type(sign, R.id.et_signature, "天天开心");
		((GalreLorSignature) sign).galreLorNext(null);
		back(sign, info);
		assertEquals("天天开心", text(info, R.id.tv_person_info_signature));
		assertEquals("天天开心", server.user(PHONE).get("sign"));
		leaveAndReturn();
		waitFor(() -> text(tab.get(), R.id.me_info_signature).equals("天天开心"));
	}

	@Test
	public void sexChosenInDialog() throws Exception {
		signIn(PHONE, PASSWORD);
		post("/user/edit_sex?", "mobile", PHONE, "password", PASSWORD, "sex", "2");
		Activity info = personInfo();
		assertEquals("女", text(info, R.id.tv_person_info_sex));
		info.findViewById(R.id.person_info_sex).performClick();
		GalreLorDialogSex dialog = (GalreLorDialogSex) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rb_dialog_sex_man).performClick();
		// The dialog closes and the label changes at once; the local "sex" value and the server
		// follow asynchronously, hence the waits.
		assertFalse(dialog.isShowing());
		assertEquals("男", text(info, R.id.tv_person_info_sex));
		waitFor(() -> "1".equals(SPUtils.get(info, "sex", "")));
		assertEquals("1", server.user(PHONE).get("sex"));
		leaveAndReturn();
		waitFor(() -> background(tab.get(), R.id.iv_me_info_sex) == R.drawable.galrelor_icon_man);
	}

	@Test
	public void newPhoneLogsInOldDoesNot() throws Exception {
		signIn(PHONE, PASSWORD);
		Activity info = personInfo();
		info.findViewById(R.id.person_info_phone_number).performClick();
		Activity replace = next(info);
		type(replace, R.id.et_replace_phone, "13900000007");
		((GalreLorReplacePhone) replace).submitPhone(null);
		GalreLorLogin login = (GalreLorLogin) next(replace);
		// The old number gets the server's unregistered-phone reply, and only the new number with
		// the same password gets in.
		assertLogsInOnlyWith(login, PHONE, PASSWORD, "该手机号未注册", "13900000007", PASSWORD);
	}

	@Test
	public void newPasswordLogsInOldDoesNot() throws Exception {
		signIn(PHONE, PASSWORD);
		Activity info = personInfo();
		info.findViewById(R.id.person_info_change_password).performClick();
		Activity set = next(info);
		type(set, R.id.et_set_new_password_new, "fresh77");
		type(set, R.id.et_set_new_password_confirm, "fresh77");
		((GalreLorSetNewPassword) set).submitPassword(null);
		GalreLorLogin login = (GalreLorLogin) next(set);
		// For a password change the old password gets the wrong-password reply and the new one
		// opens Main.
		assertLogsInOnlyWith(login, PHONE, PASSWORD, "密码错误", PHONE, "fresh77");
	}

	/** On the log-in screen the old account is refused with the reply's text and the new one opens Main. */
	private static void assertLogsInOnlyWith(GalreLorLogin login, String oldPhone, String oldPassword, String refusal,
			String phone, String password) {
		type(login, R.id.et_login_phone, oldPhone);
		type(login, R.id.et_login_password, oldPassword);
		login.login(null);
		// Waiting for the refusal before typing the new credentials keeps the two attempts apart.
		waitForToast(refusal);
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, password);
		login.login(null);
		assertEquals(GalreLorMain.class, next(login).getClass());
		assertEquals(phone, SPUtils.get(login, "mobile", ""));
	}

	@Test
	public void emptyNickNameAndSignatureRefused() throws Exception {
		signIn(PHONE, PASSWORD);
		Activity info = personInfo();
		info.findViewById(R.id.person_info_nick_name).performClick();
		GalreLorReplaceNickName nick = (GalreLorReplaceNickName) next(info);
		// Nothing typed: the toast is read without waiting, so the refusal comes from the client,
		// and the screen stays open.
		nick.galreLorNext(null);
		assertEquals("请输入昵称", toast());
		assertFalse(nick.isFinishing());

		info.findViewById(R.id.person_info_signature).performClick();
		GalreLorSignature sign = (GalreLorSignature) next(info);
		// Spaces alone count as empty too.
		type(sign, R.id.et_signature, "  ");
		sign.galreLorNext(null);
		assertEquals("请输入个性签名", toast());
		assertFalse(sign.isFinishing());
		// Still the account's first name, so the empty nickname never reached the server.
		assertEquals("步美0007", server.user(PHONE).get("user_name"));
	}
}
