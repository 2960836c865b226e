package com.quaterix.learningyouth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Test helper: the api stand-in on 127.0.0.1, fresh from its seed for each test, at the address
 * the setting learningyouth.url gives HttpURL.URL; and a wait for the app's AsyncTasks.
 */
public final class Api {
	private static ApiServer server;

	public static void restart() throws IOException {
		if (server != null) {
			server.stop();
		}
		String url = System.getProperty("learningyouth.url");
		server = ApiServer.start(url == null ? 0 : Integer.parseInt(url.replaceAll("^.*:(\\d+)/.*$", "$1")));
		System.setProperty("learningyouth.url", server.getUrl());
	}

	/** Runs the main looper until the condition holds; AsyncTask work runs on real threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
