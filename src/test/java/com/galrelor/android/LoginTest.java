package com.galrelor.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galrelor.android.activity.GalreLorMain;
import com.galrelor.android.utils.SPUtils;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresSessionAndOpensMain() throws Exception {
		Activity main = signIn("13800000001", "secret1");
		assertEquals(GalreLorMain.class, main.getClass());
		assertEquals("1", SPUtils.get(main, "is_login", "0"));
		assertEquals(server.user("13800000001").get("user_id"), SPUtils.get(main, "user_id", ""));
	}
}
