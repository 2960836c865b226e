package com.quaterix.learningyouth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import apiserver.ApiServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.learningyouth.activity.LoginActivity;
import com.quaterix.learningyouth.activity.MainActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.robolectric.Robolectric;

/**
 * Test helper: the api stand-in on 127.0.0.1, fresh from its seed for each test, at the address
 * the setting learningyouth.url gives HttpURL.URL, and its log; a wait for the app's AsyncTasks; a login
 * through LoginActivity; a tab of the main screen; a real pull on a pull-to-refresh list.
 */
public final class Api {
	private static ApiServer server;

	public static void restart() throws IOException {
		stop();
		String url = System.getProperty("learningyouth.url");
		server = ApiServer.start(url == null ? 0 : Integer.parseInt(url.replaceAll("^.*:(\\d+)/.*$", "$1")));
		System.setProperty("learningyouth.url", server.getUrl());
	}

	/** The server goes away: requests fail as they do without a network. */
	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Hands each line that the api stand-in logs to the listener, until closed. */
	public static AutoCloseable serverLog(Consumer<String> listener) {
		Logger log = Logger.getLogger("ApiServer");
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				listener.accept(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		log.addHandler(handler);
		return () -> log.removeHandler(handler);
	}

	/** Runs the main looper until the condition holds; AsyncTask work runs on real threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Picks a tab of the main screen by its button, and gives back the view of the tab's fragment. */
	public static View tab(MainActivity main, int button, Class<? extends Fragment> type) throws Exception {
		main.findViewById(button).performClick();
		waitFor(() -> true);
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no tab " + type.getSimpleName());
	}

	public static void login(String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usernameEditText)).setText(username);
		((EditText) login.findViewById(R.id.pswEditText)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		waitFor(() -> login.isFinishing());
	}

	/** Drags the list down from its top, or up from its end, far enough to refresh. */
	public static void pull(PullToRefreshListView view, boolean fromEnd) throws Exception {
		ListView list = view.getRefreshableView();
		// the first or last row: the header and footer around them are the loading views
		list.setSelection(fromEnd ? list.getCount() - 2 : 1);
		waitFor(() -> true);
		float x = view.getWidth() / 2f, from = view.getHeight() * (fromEnd ? 0.95f : 0.05f);
		float to = view.getHeight() * (fromEnd ? 0.05f : 0.95f);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, to, 0));
	}
}
