/*
 * Checks MainActivity's three bottom tabs and its double-Back exit. shownTab scans the support
 * fragment manager and returns the class of the single fragment that is not hidden. The test
 * clicks each radio button in turn and waits for the matching fragment, then sends Back twice.
 */
package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.fragment.HomeFragment;
import com.quaterix.learningyouth.fragment.MyFavirateFragment;
import com.quaterix.learningyouth.fragment.UserCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The three tabs, and Back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	private static Class<?> shownTab(MainActivity main) {
		Class<?> shown = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				// Fails on a second visible fragment, so every call also checks that the tabs hide
				// one another. It returns null when no fragment is visible.
				assertEquals(null, shown);
				shown = fragment.getClass();
			}
		}
		return shown;
	}

	@Test
	public void tabsSwitchAndBackTwiceExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(HomeFragment.class, shownTab(main));
		main.findViewById(R.id.radioButton2).performClick();
		Api.waitFor(() -> shownTab(main) == MyFavirateFragment.class);
		main.findViewById(R.id.radioButton3).performClick();
		Api.waitFor(() -> shownTab(main) == UserCenterFragment.class);
		main.findViewById(R.id.radioButton1).performClick();
		Api.waitFor(() -> shownTab(main) == HomeFragment.class);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back is consumed (onKeyDown returns true), the activity stays open, and a
		// toast asks for another press.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The second Back press finishes the activity.
		assertTrue(main.isFinishing());
	}
}
