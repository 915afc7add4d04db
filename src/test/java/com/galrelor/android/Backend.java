package com.galrelor.android;

import com.galrelor.server.GalrelorServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/** One backend stand-in per test JVM: the app reads its address once, from the system properties set here. */
public final class Backend {

	private static GalrelorServer server;

	private Backend() {
	}

	public static synchronized GalrelorServer server() {
		if (server == null) {
			server = new GalrelorServer();
			try {
				// Port 0 takes any free port. The properties are set after start, so appUrl and
				// shopUrl already hold the bound port.
				server.start(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// These must be set before any test builds an activity; AppTestBase calls this from
			// @Before.
			System.setProperty("galrelor.app.url", server.appUrl());
			System.setProperty("galrelor.shop.url", server.shopUrl());
		}
		return server;
	}
}
