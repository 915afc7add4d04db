package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrelor.android.activity.GalreLorLogin;
import com.galrelor.android.activity.GalreLorWelcome;
import com.galrelor.android.utils.ScreenUtils;
import com.galrelor.server.GalrelorServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the job tests share: the backend stand-in, accounts made through it, and waiting for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected GalrelorServer server;

	@Before
	public void resetBackend() {
		// The server object is shared by every test in the JVM, so this reset is what keeps one
		// test's accounts, photos and votes out of the next.
		server = Backend.server();
		server.reset();
		// These static screen metrics are set again before each test, so every test starts from
		// the same sizes whatever ran before it.
		ScreenUtils.displayWidth = 480;
		ScreenUtils.displayHeight = 800;
		ScreenUtils.scale = 1.5f;
	}

	/** A request to the stand-in as the app sends it (form POST); for a test's setup, not for the job under test. */
	protected JSONObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// Arguments are key, value pairs; an odd count throws at i + 1. Only values are encoded,
		// e.g. ("mobile", "139", "password", "a b") gives "mobile=139&password=a+b".
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		// The path carries its own query mark, as in "/user/register?".
		HttpURLConnection c = (HttpURLConnection) new URL(server.appUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return reply(c);
	}

	/**
	 * A photo posted as GalreLorReleaseImageTag posts it (multipart club/add_img, an image from the stand-in's files),
	 * with the given text fields; returns its tid.
	 */
	protected String photo(String mobile, String password, String... fields) throws Exception {
		// This boundary must not occur in any field value or in the image bytes, or the multipart
		// body splits in the wrong place.
		String b = "*****";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The mobile and password parts go first and the given fields after them; fields must be
		// pairs, like keysAndValues in post.
		String[] kv = new String[fields.length + 4];
		System.arraycopy(new String[] { "mobile", mobile, "password", password }, 0, kv, 0, 4);
		System.arraycopy(fields, 0, kv, 4, fields.length);
		for (int i = 0; i < kv.length; i += 2) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"img\"\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		body.write(server.file("ad1.png")); // 96 x 48
		// The leading CRLF ends the image part, and the trailing "--" marks the last boundary.
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(server.appUrl() + "/club/add_img?").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
		// A reply status other than "1" fails the setup here rather than in a later assertion.
		assertEquals("1", reply(c).getString("status"));
		// This returns the tid at index 0 of server.photos(mobile), so it is the photo just posted
		// only while that list puts it first.
		return server.photos(mobile).get(0).get("tid");
	}

	private static JSONObject reply(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// HttpURLConnection throws from getInputStream on an HTTP error status, so an error
			// reply fails the test with an IOException, not a JSON error.
			in.transferTo(bytes);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/** An account in the stand-in, registered as GalreLorRegistration and GalreLorFillPassword do it. */
	protected void register(String mobile, String password) throws Exception {
		// The code request comes before register, in the same order as the two screens.
		post("/user/code_reg?", "mobile", mobile);
		post("/user/register?", "mobile", mobile, "password", password);
	}

	/** Registers, then logs in through GalreLorLogin; returns the screen it opens. */
	protected Activity signIn(String mobile, String password) throws Exception {
		register(mobile, password);
		GalreLorLogin login = Robolectric.buildActivity(GalreLorLogin.class).setup().get();
		type(login, R.id.et_login_phone, mobile);
		type(login, R.id.et_login_password, password);
		// The handler is called directly with a null view instead of performing a click.
		login.login(null);
		return next(login);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (background replies land there), for up to 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, not looper time, because replies come from real
		// background threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling comes before the first check, so work posted before the call can satisfy the
			// condition at once.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The pause lets background threads deliver replies between looper passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits for the screen that the activity starts, and starts it. Started intents are one list, newest last; a
	 * platform intent left in it (a picker's, taken for its result) names no class and is not waited on.
	 */
	protected static Activity next(Activity from) {
		// A started intent without a component counts as not started yet; the null check must come
		// before getComponent.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() != null);
		return start(shadowOf(from).getNextStartedActivity());
	}

	protected static Activity start(Intent intent) {
		try {
			// An intent naming a class that cannot be loaded fails the test as an AssertionError.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The class name of the screen that the launcher GalreLorWelcome opens once its animation has run. */
	protected static String screenAfterWelcome() {
		GalreLorWelcome welcome = Robolectric.buildActivity(GalreLorWelcome.class).setup().get();
		// Four seconds of looper time lets the welcome animation finish; if no screen was started,
		// the next line throws a NullPointerException.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
	}

	/** The text of the last toast, plain or with the app's own layout. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		// A toast built with the app's layout carries its text in tv_custom_message, so the text
		// is read from that view.
		if (view != null && view.findViewById(R.id.tv_custom_message) != null) {
			return ((TextView) view.findViewById(R.id.tv_custom_message)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		// text.equals(...) keeps waiting while no toast exists, because toast() then returns null.
		waitFor(() -> text.equals(toast()));
	}

	/** What a pull-up on a PullToRefresh list calls: the screen's own OnRefreshListener2 (the library has no public call). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void pullUp(Activity a, int id) {
		// This reads the library's private listener field, so it only reaches an
		// OnRefreshListener2 the screen registered; if none is set, the call throws a
		// NullPointerException.
		PullToRefreshBase list = (PullToRefreshBase) a.findViewById(id);
		((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullUpToRefresh(list);
	}

	/** What a pull-down on a PullToRefresh list calls, as pullUp does for a pull-up. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void pullDown(Activity a, int id) {
		PullToRefreshBase list = (PullToRefreshBase) a.findViewById(id);
		((PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullDownToRefresh(list);
	}

	private static NetworkInfo network;

	/** Takes the device's network away, as NetUtils.checkNetworkInfo sees it; online() gives it back. */
	protected static void offline() {
		// The current network info is kept for online(). Calling offline twice stores null, and
		// online() then leaves the device offline.
		network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	protected static void online() {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
