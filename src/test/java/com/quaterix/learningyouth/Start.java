package com.quaterix.learningyouth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): starts the api stand-in, launches the manifest's LAUNCHER activity, follows
 * the screens it opens (first run, then a second run) and prints what each one shows.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Api.restart();
		System.out.println("api stand-in at " + System.getProperty("learningyouth.url"));
		// Resolves the activity marked as LAUNCHER in the manifest, as the home screen would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int run = 1; run <= 2; run++) {
			System.out.println("\n######## run " + run);
			Activity screen = open(launch);
			// Stops when next returns null: either a screen started nothing or the main tabs were
			// visited.
			while (screen != null) {
				screen = next(screen);
			}
		}
	}

	private static Activity open(Intent intent) throws Exception {
		// The class comes from the Intent, so whatever activity the app starts gets built.
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
		// The looper is drained, then background requests get time to finish, then it is drained
		// again so their results reach the screen before printing.
		Api.waitFor(() -> true);
		Thread.sleep(500);
		Api.waitFor(() -> true);
		print(activity);
		return activity;
	}

	/** Does what a user would do on this screen, and returns the screen it opens, if any. */
	private static Activity next(Activity screen) throws Exception {
		// The welcome screen moves on by itself, so the walk only waits until it starts the next
		// activity.
		if (screen.getClass().getSimpleName().equals("WelcomeActivity")) {
			Api.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		} else if (screen.getClass().getSimpleName().equals("GuidActivity")) {
			// On the guide, the walk goes to page 2 and taps btn_in inside the pager's last child
			// view.
			ViewPager pager = (ViewPager) screen.findViewById(R.id.detail_img_viewpager);
			pager.setCurrentItem(1);
			Api.waitFor(() -> true);
			System.out.println("-- page 2");
			pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_in).performClick();
		} else if (screen instanceof FragmentActivity) {
			int[] tabs = { R.id.radioButton2, R.id.radioButton3, R.id.radioButton1 };
			for (int tab : tabs) {
				screen.findViewById(tab).performClick();
				Api.waitFor(() -> true);
				Thread.sleep(500);
				Api.waitFor(() -> true);
				System.out.println("-- tab " + ((TextView) screen.findViewById(tab)).getText());
				print(screen);
			}
			// Null ends the run here, without looking for a started activity.
			return null;
		}
		// getNextStartedActivity removes the Intent it returns, so each started screen is opened
		// once.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "";
			// An empty field prints its hint in brackets, e.g. "[密码]".
			if (shown.length() == 0 && text.getHint() != null) {
				shown = "[" + text.getHint() + "]";
			}
			if (shown.length() > 0) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
			}
		} else if (view.getContentDescription() != null) {
			System.out.println(indent + "button: " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
