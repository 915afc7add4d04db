/*
 * Tests the settings screen, the update prompt shown by Banben, and screens that no other screen
 * starts. Activities are built directly or reached through the Me tab's menu, handlers are clicked
 * or called with a null view, and the checks read files on disk, toasts, dialogs, finishing state
 * and the server's stored feedback.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galrelor.android.activity.GalreLorFeedBack;
import com.galrelor.android.activity.GalreLorIntro;
import com.galrelor.android.activity.GalreLorMe;
import com.galrelor.android.activity.GalreLorNewPassword;
import com.galrelor.android.activity.GalreLorPicturesEditLater;
import com.galrelor.android.activity.GalreLorSetting;
import com.galrelor.android.activity.GalreLorVotesDetails;
import com.galrelor.android.activity.TestLayout;
import com.galrelor.android.activity.VeticalSlider;
import com.galrelor.android.updata.Banben;
import com.galrelor.android.utils.SPUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13: settings (clear cache, feedback, log out), the update prompt, and the screens nothing starts. */
public class SettingTest extends AppTestBase {

	private static final String PHONE = "13800000013";

	/** Opens the settings from the Me tab's menu. */
	private static GalreLorSetting setting(GalreLorMe me) {
		me.findViewById(R.id.me_setring).performClick();
		return (GalreLorSetting) next(me);
	}

	@Test
	public void clearCacheEmptiesItOnlyWhenConfirmed() throws Exception {
		GalreLorSetting setting = Robolectric.buildActivity(GalreLorSetting.class).setup().get();
		File picked = new File(setting.getCacheDir(), "select_picture_1.jpg");
		File image = new File(setting.getCacheDir(), "aquery/1234");
		File clip = new File(setting.getExternalCacheDir(), "pictures_edit_clip.jpg");
		// The aquery folder must exist before a file can be written inside it.
		image.getParentFile().mkdirs();
		Files.write(picked.toPath(), new byte[] { 1 });
		Files.write(image.toPath(), new byte[] { 1 });
		Files.write(clip.toPath(), new byte[] { 2 });

		setting.findViewById(R.id.tv_setting_empty_cache).performClick();
		// Cancelling the confirm dialog must leave all three files: in the internal cache, in its
		// subfolder and in the external cache.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_empty_cache_cancel).performClick();
		assertTrue(picked.exists() && image.exists() && clip.exists());

		setting.findViewById(R.id.tv_setting_empty_cache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_empty_cache_determine).performClick();
		assertFalse(dialog.isShowing());
		// Confirming closes the dialog and removes all three, so clearing reaches nested folders
		// and the external cache as well.
		assertFalse(picked.exists() || image.exists() || clip.exists());
	}

	@Test
	public void feedbackReachesStandInEmptyRefused() throws Exception {
		signIn(PHONE, "secret13");
		GalreLorSetting setting = setting(Robolectric.buildActivity(GalreLorMe.class).setup().get());
		setting.findViewById(R.id.tv_setting_feedback).performClick();
		GalreLorFeedBack feedBack = (GalreLorFeedBack) next(setting);

		// The empty submit's toast is read at once, and the single entry counted later shows it
		// never reached the server.
		feedBack.galreLorNext(null);
		assertEquals("请输入反馈内容", toast());

		type(feedBack, R.id.et_feed_back, "图片加载有点慢");
		feedBack.galreLorNext(null);
		waitForToast("反馈成功,谢谢您的意见");
		assertEquals(1, server.feedback().size());
		assertEquals("图片加载有点慢", server.feedback().get(0).get("content"));
		// The feedback is tied to the signed-in phone, not to anything typed.
		assertEquals(PHONE, server.feedback().get(0).get("mobile"));
	}

	@Test
	public void logOutClosesEveryScreenAndStartsOverOnIntro() throws Exception {
		Activity main = signIn(PHONE, "secret13");
		GalreLorMe me = Robolectric.buildActivity(GalreLorMe.class).setup().get();
		GalreLorSetting setting = setting(me);

		setting.logOut(null);
		// Advancing the main looper two seconds runs delayed work posted by logOut before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(GalreLorIntro.class, start(shadowOf(setting).getNextStartedActivity()).getClass());
		// Main from signIn and the Me tab close too, not just the settings screen.
		assertTrue(main.isFinishing() && me.isFinishing() && setting.isFinishing());
		// logOut writes "-1" under is_login; with that stored, a new launch through the welcome
		// screen must reach the intro.
		assertEquals("-1", SPUtils.get(setting, "is_login", ""));

		assertEquals(GalreLorIntro.class.getName(), screenAfterWelcome());
	}

	@Test
	public void updatePromptShowsVersionTextAndButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With "0" as the last argument the title carries the version, and the cancel button is
		// visible and closes the prompt.
		new Banben(activity).checkUpdateInfo("http://127.0.0.1:1/galrelor.apk", "修复了若干问题", "2.1", "0");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本2.1", text(prompt, R.id.txt_alert_title));
		assertEquals("修复了若干问题", text(prompt, R.id.txt_alert_msg));
		assertEquals("更新", text(prompt, R.id.btn_alert_pos));
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.btn_alert_neg).getVisibility());
		prompt.findViewById(R.id.btn_alert_neg).performClick();
		assertFalse(prompt.isShowing());
	}

	@Test
	public void cancellingAForcedUpdateClosesTheApp() {
		GalreLorSetting setting = Robolectric.buildActivity(GalreLorSetting.class).setup().get();
		// With "1" instead, cancelling finishes the activity that showed the prompt.
		new Banben(setting).checkUpdateInfo("http://127.0.0.1:1/galrelor.apk", "修复了若干问题", "2.1", "1");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_neg).performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void screensNothingStartsOpen() {
		TestLayout test = Robolectric.buildActivity(TestLayout.class).setup().get();
		assertTrue(test.findViewById(R.id.vetical) instanceof VeticalSlider);
		for (Class<? extends Activity> screen : java.util.List.of(GalreLorNewPassword.class,
				GalreLorPicturesEditLater.class, GalreLorVotesDetails.class)) {
			// Each screen must get through create, start and resume without finishing itself.
			assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}

	@Test
	public void verticalSliderLaysOutItsPanelsInsideItAndFollowsASlowDrag() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		VeticalSlider slider = new VeticalSlider(a);
		View behind = new View(a), above = new View(a);
		slider.addView(behind, new ViewGroup.LayoutParams(200, 400));
		slider.addView(above, new ViewGroup.LayoutParams(200, 800));
		int w = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), h = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
		slider.measure(w, h);
		slider.layout(50, 0, 250, 800); // 50 px in from its parent's left
		// Children are placed in the slider's own coordinates, not offset by its left edge at 50.
		assertEquals(0, above.getLeft());
		assertEquals(200, behind.getRight());
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// Twenty moves of 2 px, 50 ms apart, make a slow drag of 40 px over one second.
		for (int i = 1; i <= 20; i++) {
			slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, 200 + 2 * i, 0));
		}
		// Measured and laid out again so the children's positions are read after the drag.
		slider.measure(w, h);
		slider.layout(50, 0, 250, 800);
		// 40 times 0.3 is 12, so the front panel's top must be within 1 of 12; the one behind
		// moves from -280 by 12 times 0.7, about 8.4, to about -271.6.
		assertEquals(40 * 0.3, above.getTop(), 1); // near the top it follows the finger at 30 percent
		assertEquals(-280 + 40 * 0.3 * 0.7, behind.getTop(), 1); // and the panel behind at 70 percent of that
	}

	/**
	 * Dialog counterpart of text, reading a TextView inside a dialog.
	 */
	private static String text(Dialog dialog, int id) {
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}
}
