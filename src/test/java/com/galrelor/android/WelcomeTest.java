/*
 * Without a signed-in session, launching through the welcome screen must end on the intro screen.
 */
package com.galrelor.android;

import static org.junit.Assert.assertEquals;

import com.galrelor.android.activity.GalreLorIntro;

import org.junit.Test;

public class WelcomeTest extends AppTestBase {

	@Test
	public void welcomeWithoutSessionOpensIntro() {
		assertEquals(GalreLorIntro.class.getName(), screenAfterWelcome());
	}
}
