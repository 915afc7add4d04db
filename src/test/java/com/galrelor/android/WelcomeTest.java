package com.galrelor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrelor.android.activity.GalreLorIntro;
import com.galrelor.android.activity.GalreLorWelcome;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void welcomeWithoutSessionOpensIntro() {
		GalreLorWelcome welcome = Robolectric.buildActivity(GalreLorWelcome.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GalreLorIntro.class.getName(), next.getComponent().getClassName());
	}
}
