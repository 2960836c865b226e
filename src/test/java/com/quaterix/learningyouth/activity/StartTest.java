/*
 * Checks start-up. afterSplash builds WelcomeActivity and waits until the splash has started its
 * next screen and is finishing, then returns that screen's intent. The first run goes to the
 * two-page guide, and the enter button on the guide's second page opens MainActivity. A second
 * splash in the same test then goes straight to MainActivity, so finishing the guide is
 * remembered.
 */
package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash, the guide on the first run only, and its enter button. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	private static Intent afterSplash() throws Exception {
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// A one-element array lets the lambda keep the intent once seen. Later polls then skip
		// getNextStartedActivity, which would consume the next started intent.
		final Intent[] next = new Intent[1];
		// the splash's timer thread starts the next screen, then finishes the splash
		Api.waitFor(() -> (next[0] != null || (next[0] = shadowOf(welcome).getNextStartedActivity()) != null)
				&& welcome.isFinishing());
		return next[0];
	}

	@Test
	public void firstRunShowsTheGuideThenMainAndLaterRunsGoStraightToMain() throws Exception {
		Intent guide = afterSplash();
		assertEquals(GuidActivity.class.getName(), guide.getComponent().getClassName());

		GuidActivity guid = Robolectric.buildActivity(GuidActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) guid.findViewById(R.id.detail_img_viewpager);
		// The guide has exactly two pages, and the enter button is looked for on the second.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		Api.waitFor(() -> true);
		// The pager's last child is taken as the second page, which setCurrentItem(1) has just
		// brought in.
		View page2 = pager.getChildAt(pager.getChildCount() - 1);
		page2.findViewById(R.id.btn_in).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guid).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, guid.isFinishing());

		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}
}
