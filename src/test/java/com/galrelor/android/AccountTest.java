/*
 * Drives the account screens under Robolectric against the server inherited from AppTestBase. The
 * tests call the screens' handler methods directly with a null view and reach each following
 * screen through next. Assertions check both what the screens show or toast and what the server
 * recorded for MOBILE. Of the two local helpers, sendCode waits for the SMS code to reach the
 * screen, and returnTo completes a start-for-result round trip by hand.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.galrelor.android.activity.GalreLorFillPassword;
import com.galrelor.android.activity.GalreLorFillPersonInfo;
import com.galrelor.android.activity.GalreLorGetPasswordCode;
import com.galrelor.android.activity.GalreLorIntro;
import com.galrelor.android.activity.GalreLorLogin;
import com.galrelor.android.activity.GalreLorMain;
import com.galrelor.android.activity.GalreLorPrivacyPolicy;
import com.galrelor.android.activity.GalreLorRegistration;
import com.galrelor.android.activity.GalreLorReplaceNickName;
import com.galrelor.android.activity.GalreLorSearchTitle;
import com.galrelor.android.activity.GalreLorSelectID;
import com.galrelor.android.activity.GalreLorSetNewPassword;
import com.galrelor.android.activity.GalreLorSignature;
import com.galrelor.android.activity.GalreLorSoftwareLicensing;
import com.galrelor.android.activity.GalreLorWelcome;
import com.galrelor.android.utils.SPUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Register, pick an ID, fill in the profile, log in, reset a forgotten password, read the terms. */
public class AccountTest extends AppTestBase {

	/**
	 * Phone number used throughout; server.user looks accounts up by it.
	 */
	private static final String MOBILE = "13800001234";

	@Test
	public void registerPicksIdAndOpensProfile() throws Exception {
		GalreLorRegistration reg = Robolectric.buildActivity(GalreLorRegistration.class).setup().get();
		type(reg, R.id.et_registr_phone, MOBILE);
		// The code is typed only after sendCode confirms that the screen holds the code the server
		// sent.
		type(reg, R.id.et_registr_code, sendCode(reg));
		reg.next(null);

		GalreLorFillPassword fill = (GalreLorFillPassword) next(reg);
		type(fill, R.id.et_fill_password, "pw1234");
		type(fill, R.id.et_fill_confirm_password, "pw1234");
		fill.submitPassword(null);

		GalreLorSelectID select = (GalreLorSelectID) next(fill);
		// By the time the ID screen is open, the password is already on the server, before any ID
		// is chosen.
		assertEquals("pw1234", server.user(MOBILE).get("password"));
		type(select, R.id.et_search_id, "12345");
		select.determine(null);

		Activity info = next(select);
		assertEquals("12345", server.user(MOBILE).get("xid"));
		assertEquals("12345", text(info, R.id.tv_fill_person_number_id));
		// The expected default nickname ends in 1234, the last four digits of MOBILE.
		assertEquals("步美1234", text(info, R.id.tv_fill_person_nick_name));
		assertEquals("未设置性别", text(info, R.id.tv_fill_person_sex));
	}

	@Test
	public void registrationRefusesWrongCodeAndUntickedAgreementAndResendWaits60s() throws Exception {
		GalreLorRegistration reg = Robolectric.buildActivity(GalreLorRegistration.class).setup().get();
		type(reg, R.id.et_registr_phone, MOBILE);
		String code = sendCode(reg);
		Button send = reg.findViewById(R.id.btn_send_code);
		assertFalse(send.isEnabled());

		// Types a code that cannot match the real one: 111111 if the real code is 000000, else
		// 000000.
		type(reg, R.id.et_registr_code, code.equals("000000") ? "111111" : "000000");
		reg.next(null);
		assertEquals("请输入正确的验证码", toast());

		type(reg, R.id.et_registr_code, code);
		// The agreement box starts ticked; this click unticks it, so even the right code is
		// refused.
		reg.findViewById(R.id.cb_registration).performClick();
		reg.next(null);
		assertEquals("请勾选同意协议", toast());
		// Neither refusal may open another screen.
		assertNull(shadowOf(reg).getNextStartedActivity());

		// 61 s of looper time passes the 60 s resend wait, after which the button is enabled again
		// with its original label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());
	}

	@Test
	public void fillPasswordRefusesPasswordsThatDiffer() throws Exception {
		GalreLorFillPassword fill = Robolectric.buildActivity(GalreLorFillPassword.class,
				new Intent().putExtra("mobile", MOBILE)).setup().get();
		type(fill, R.id.et_fill_password, "pw1234");
		type(fill, R.id.et_fill_confirm_password, "pw4321");
		fill.submitPassword(null);
		assertEquals("两次密码输入不相同", toast());
		// Mismatched passwords must not create the account at all.
		assertNull(server.user(MOBILE));
	}

	@Test
	public void profileRowsSaveAndConfirmOpensWelcome() throws Exception {
		register(MOBILE, "pw1234");
		// Sets up an account with ID 12345 directly through the server, without going through the
		// registration screens.
		post("/user/set_id?", "mobile", MOBILE, "password", "pw1234", "xid", "12345");
		GalreLorFillPersonInfo info = Robolectric.buildActivity(GalreLorFillPersonInfo.class,
				new Intent().putExtra("set_id", "12345")).setup().get();
		// The credentials go into preferences before any profile row is saved.
		SPUtils.put(info, "mobile", MOBILE);
		SPUtils.put(info, "password", "pw1234");

		info.galreLorNext(null);
		assertEquals("请设置性别信息", toast());

		info.findViewById(R.id.fill_nick_name).performClick();
		// The nickname is edited on its own screen and comes back as an activity result through
		// returnTo.
		returnTo(info, GalreLorReplaceNickName.class, nick -> {
			type(nick, R.id.et_replace_nick_name, "小美");
			((GalreLorReplaceNickName) nick).galreLorNext(null);
		});
		assertEquals("小美", server.user(MOBILE).get("user_name"));
		assertEquals("小美", text(info, R.id.tv_fill_person_nick_name));

		info.findViewById(R.id.fill_sex).performClick();
		// Sex is picked in a dialog rather than on another screen; choosing woman is saved as 2
		// and shown as 女.
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_dialog_sex_woman).performClick();
		waitFor(() -> "2".equals(server.user(MOBILE).get("sex")));
		assertEquals("女", text(info, R.id.tv_fill_person_sex));

		info.findViewById(R.id.fill_signature).performClick();
		returnTo(info, GalreLorSignature.class, sign -> {
			type(sign, R.id.et_signature, "爱拍照");
			((GalreLorSignature) sign).galreLorNext(null);
		});
		assertEquals("爱拍照", server.user(MOBILE).get("sign"));
		assertEquals("爱拍照", text(info, R.id.tv_fill_person_signature));

		info.findViewById(R.id.fill_number_id).performClick();
		returnTo(info, GalreLorSearchTitle.class, search -> {
			// useRandom is called only once the random ID has loaded into its text view.
			waitFor(() -> !text(search, R.id.tv_search_random_id).isEmpty());
			((GalreLorSearchTitle) search).useRandom(null);
		});
		String xid = server.user(MOBILE).get("xid");
		// The saved ID must be the new random one, not 12345.
		assertFalse(xid.equals("12345"));
		assertEquals(xid, text(info, R.id.tv_fill_person_number_id));

		info.galreLorNext(null);
		// With every row filled in, confirming opens the welcome screen.
		assertEquals(GalreLorWelcome.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginStoresSessionAndWelcomeThenOpensMain() throws Exception {
		Activity main = signIn(MOBILE, "pw1234");
		assertEquals(GalreLorMain.class, main.getClass());
		assertEquals("1", SPUtils.get(main, "is_login", "0"));
		assertEquals(server.user(MOBILE).get("user_id"), SPUtils.get(main, "user_id", ""));
		assertEquals("pw1234", SPUtils.get(main, "password", ""));

		// With the session stored, the screen the welcome screen opens next is GalreLorMain.
		assertEquals(GalreLorMain.class.getName(), screenAfterWelcome());
	}

	@Test
	public void loginRefusesWrongPassword() throws Exception {
		register(MOBILE, "pw1234");
		GalreLorLogin login = Robolectric.buildActivity(GalreLorLogin.class).setup().get();
		type(login, R.id.et_login_phone, MOBILE);
		type(login, R.id.et_login_password, "wrong");
		login.login(null);
		// The wrong-password toast is waited for rather than read at once.
		waitForToast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse("1".equals(SPUtils.get(login, "is_login", "0")));
	}

	@Test
	public void forgotPasswordSetsNewOneToLogInWith() throws Exception {
		register(MOBILE, "old123");
		GalreLorLogin login = Robolectric.buildActivity(GalreLorLogin.class).setup().get();
		type(login, R.id.et_login_phone, MOBILE);
		login.findViewById(R.id.tv_forget_password).performClick();

		GalreLorGetPasswordCode code = (GalreLorGetPasswordCode) next(login);
		// The phone number typed on the login screen is carried over to the code screen.
		assertEquals(MOBILE, text(code, R.id.et_registr_phone));
		type(code, R.id.et_registr_code, sendCode(code));
		code.next(null);

		GalreLorSetNewPassword set = (GalreLorSetNewPassword) next(code);
		type(set, R.id.et_set_new_password_new, "new456");
		type(set, R.id.et_set_new_password_confirm, "new456");
		set.submitPassword(null);

		GalreLorLogin again = (GalreLorLogin) next(set);
		assertEquals("new456", server.user(MOBILE).get("password"));
		type(again, R.id.et_login_phone, MOBILE);
		type(again, R.id.et_login_password, "new456");
		again.login(null);
		// Logging in with the new password shows that the reset replaced the old one on the
		// server.
		assertEquals(GalreLorMain.class, next(again).getClass());
	}

	@Test
	public void termsPagesOpenFromIntroAndRegistration() {
		GalreLorIntro intro = Robolectric.buildActivity(GalreLorIntro.class).setup().get();
		intro.findViewById(R.id.tv_intro_privacy_policy).performClick();
		Activity policy = next(intro);
		assertEquals(GalreLorPrivacyPolicy.class, policy.getClass());
		assertEquals("隐私政策", text(policy, R.id.tv_galrelor_tile));

		intro.findViewById(R.id.tv_intro_terms_of_use).performClick();
		Activity licence = next(intro);
		assertEquals(GalreLorSoftwareLicensing.class, licence.getClass());
		assertEquals("软件许可协议", text(licence, R.id.tv_galrelor_tile));

		GalreLorRegistration reg = Robolectric.buildActivity(GalreLorRegistration.class).setup().get();
		reg.findViewById(R.id.tv_registration_agreement).performClick();
		// The registration screen's agreement link opens the same licence page.
		assertEquals(GalreLorSoftwareLicensing.class, next(reg).getClass());
	}

	/** Taps 获取验证码 and waits until the screen holds the code the stand-in sent for its phone number. */
	private String sendCode(Activity screen) throws Exception {
		screen.findViewById(R.id.btn_send_code).performClick();
		// Reads the screen's private code field by reflection; any screen passed here must declare
		// a field named code, or getDeclaredField throws.
		Field field = screen.getClass().getDeclaredField("code");
		field.setAccessible(true);
		String mobile = text(screen, R.id.et_registr_phone);
		waitFor(() -> {
			try {
				// Polls until the server holds a code for this number and the screen's field holds
				// that same code, then returns it.
				return server.smsCode(mobile) != null && server.smsCode(mobile).equals(field.get(screen));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return server.smsCode(mobile);
	}

	/** Opens the screen that from started for a result, runs the step on it, and hands its result back to from. */
	private static void returnTo(Activity from, Class<?> expected, Consumer<Activity> step) {
		// peek leaves the started intent queued for next(from); the request is kept so the result
		// can be routed back.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity to = next(from);
		assertEquals(expected, to.getClass());
		step.accept(to);
		// Waiting for finish ensures the opened screen has set its result before the result is
		// read.
		waitFor(to::isFinishing);
		// Delivers the result to from's onActivityResult as if the opened screen had returned
		// normally.
		shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}
}
