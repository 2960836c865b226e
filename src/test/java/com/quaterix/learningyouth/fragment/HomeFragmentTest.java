/*
 * Tests the home tab inside MainActivity: the image banner, its dot indicator, the section tiles
 * and icons, banner caching for offline use, and how leaving the screen ends banner work. bannerOf
 * waits until the banner ViewPager has an adapter. dots draws the indicator onto a Canvas and
 * turns each recorded circle into ● for a filled paint or ○ otherwise, so ●○○ means the first of
 * three slides is current. The last test holds back the banner request on AsyncTask's serial
 * executor until the activity has been destroyed.
 */
package com.quaterix.learningyouth.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.activity.FengCaiActivity;
import com.quaterix.learningyouth.activity.FuDaoActivity;
import com.quaterix.learningyouth.activity.GroupStudyActivity;
import com.quaterix.learningyouth.activity.HomeViewPagerDetailActivity;
import com.quaterix.learningyouth.activity.LearnOriginActivity;
import com.quaterix.learningyouth.activity.LearnProductActivity;
import com.quaterix.learningyouth.activity.LearnShareActivity;
import com.quaterix.learningyouth.activity.MainActivity;
import com.quaterix.learningyouth.activity.SearchArticleActivity;
import com.quaterix.learningyouth.activity.UserCenterActivity;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.widget.DefineCirclePageIndicator;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home tab's banner, tiles and icons. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	private static ViewPager bannerOf(MainActivity main) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.detail_img_viewpager);
		// Waits for the adapter, because slide count and pages are read through it.
		Api.waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	/** The indicator's dots as drawn: ● filled, ○ not. */
	private static String dots(DefineCirclePageIndicator indicator) {
		// A fresh Canvas records each drawn circle with its paint in Robolectric's shadow, in draw
		// order.
		Canvas canvas = new Canvas();
		indicator.draw(canvas);
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
			// Each recorded circle is one dot. A FILL style marks the current page, and any other
			// style is shown as an empty dot.
			dots.append(shadowOf(canvas).getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL ? '●' : '○');
		}
		return dots.toString();
	}

	@Test
	public void bannerShowsTheSlidesAdvancesAndOpensTheTappedSlide() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banner = bannerOf(main);
		TextView title = (TextView) main.findViewById(R.id.viewpagerTitleTextView);
		DefineCirclePageIndicator indicator = (DefineCirclePageIndicator) main.findViewById(R.id.define_page_indicator);
		assertEquals(3, banner.getAdapter().getCount());
		Api.waitFor(() -> "四进四信活动启动".equals(title.getText().toString()));
		assertEquals("●○○", dots(indicator));

		// Tapping the first slide opens HomeViewPagerDetailActivity, whose WebView loads the
		// article page for id 1 under HttpURL.URL.
		banner.getChildAt(0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		HomeViewPagerDetailActivity slide = Robolectric.buildActivity(HomeViewPagerDetailActivity.class, open).setup().get();
		WebView page = (WebView) slide.findViewById(R.id.tv_contentnew);
		assertEquals(HttpURL.URL + "?g=Portal&m=article&a=index&id=1", shadowOf(page).getLastLoadedUrl());

		// With no touch, the banner moves from slide 0 to 1 on its own, and the title and dots
		// follow.
		Api.waitFor(() -> banner.getCurrentItem() == 1);
		assertEquals("学习原典导读", title.getText().toString());
		assertEquals("○●○", dots(indicator));

		// back to the first slide by hand: the next advance goes on from there
		banner.setCurrentItem(0);
		// The wait stops at the first change. Requiring 1 then rules out a jump to 2, the slide
		// that would follow the earlier position.
		Api.waitFor(() -> banner.getCurrentItem() != 0);
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void bannersAreCachedForOffline() throws Exception {
		// The first build loads the banners while the server is up.
		bannerOf(Robolectric.buildActivity(MainActivity.class).setup().get());
		Api.stop();
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		// After Api.stop, a second build still shows three slides and the first title.
		assertEquals(3, bannerOf(offline).getAdapter().getCount());
		assertEquals("四进四信活动启动", ((TextView) offline.findViewById(R.id.viewpagerTitleTextView)).getText().toString());
	}

	@Test
	public void tilesAndIconsOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Object[][] targets = { { R.id.lin_fengcai, FengCaiActivity.class }, { R.id.lin_groupstudy, GroupStudyActivity.class },
				{ R.id.lin_origin, LearnOriginActivity.class }, { R.id.lin_fudao, FuDaoActivity.class },
				{ R.id.lin_share, LearnShareActivity.class }, { R.id.lin_product, LearnProductActivity.class },
				{ R.id.userLoginImageView, UserCenterActivity.class }, { R.id.searchImageView, SearchArticleActivity.class } };
		for (Object[] target : targets) {
			main.findViewById((Integer) target[0]).performClick();
			assertEquals(((Class<?>) target[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void leavingTheHomeScreenEndsTheBannerRequestAndItsAdvance() throws Exception {
		// left before the banners arrive: AsyncTask runs its tasks one at a time, so the gate holds the request back
		CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(1);
		// This task blocks the serial thread until gate opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
			}
		});
		// The activity is set up and torn down while its banner request waits behind the blocking
		// task.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// done is queued after the banner request, so it counts down only once that request has
		// run against the destroyed activity.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		gate.countDown();
		Api.waitFor(() -> done.getCount() == 0);
		Api.waitFor(() -> true);

		// left after they arrive: the banner no longer advances
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager banner = bannerOf(left.get());
		left.pause().stop().destroy();
		Thread.sleep(3500);
		Api.waitFor(() -> true);
		// The sleep gives any advance still scheduled by the destroyed screen time to fire; the
		// banner staying on item 0 shows that none did.
		assertEquals(0, banner.getCurrentItem());
	}
}
