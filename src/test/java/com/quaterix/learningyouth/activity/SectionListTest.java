/*
 * Covers the six section list screens and provides the list helpers the other tests share. list
 * finds the PullToRefreshListView by id. titles reads each ArticleBean title from the adapter
 * wrapped inside the ListView's HeaderViewListAdapter, so header rows never appear in the result.
 * The tests check paging by pull-up and pull-down, the tab buttons that switch columns, and a like
 * count carried back from the detail screen into its row. They also check the empty view after a
 * failed connection and that a retried pull-up asks for the page that failed.
 */
package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.bean.ArticleBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The six section lists. */
@RunWith(RobolectricTestRunner.class)
public class SectionListTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	public static PullToRefreshListView list(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.listview);
	}

	/** The rows' titles, as the list's adapter holds them. */
	public static List<String> titles(View root) {
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.listview)).getRefreshableView();
		List<String> titles = new ArrayList<String>();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Count and items come from the wrapped adapter, so index 0 is the first article while
		// ListView position 0 is the header. The list must already have an adapter when this runs.
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			titles.add(((ArticleBean) adapter.getWrappedAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	public static List<String> titles(Activity activity) {
		return titles(activity.getWindow().getDecorView());
	}

	@Test
	public void pagesPullsTabsAndUpdatesTheRowAfterDetail() throws Exception {
		FengCaiActivity fengCai = Robolectric.buildActivity(FengCaiActivity.class).setup().get();
		// The first page holds 10 rows. A pull-up (true) appends the next page, bringing the list
		// to 12, so that page has 2 rows; a pull-down (false) reloads from the first page and the
		// list goes back to 10.
		Api.waitFor(() -> titles(fengCai).size() == 10);
		assertEquals("大大新闻第1篇", titles(fengCai).get(0));
		Api.pull(list(fengCai), true);
		Api.waitFor(() -> titles(fengCai).size() == 12);
		assertEquals("大大新闻第12篇", titles(fengCai).get(11));
		Api.pull(list(fengCai), false);
		Api.waitFor(() -> titles(fengCai).size() == 10);

		// title_right switches this screen to its second column, and the rows become that column's
		// two articles.
		fengCai.findViewById(R.id.title_right).performClick();
		Api.waitFor(() -> titles(fengCai).equals(Arrays.asList("大大故事第1篇", "大大故事第2篇")));

		ListView rows = list(fengCai).getRefreshableView();
		// Row position 2 is the second article. The detail intent carries the column name and pos
		// 1, the zero-based index into the adapter.
		rows.performItemClick(null, 2, 2);
		Intent open = shadowOf(fengCai).getNextStartedActivityForResult().intent;
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("大大故事", open.getStringExtra("typeName"));
		assertEquals(1, open.getIntExtra("pos", -1));

		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		TextView likes = (TextView) detail.findViewById(R.id.zanCountTextView);
		// The second story shows (8) before the click and (9) after it.
		Api.waitFor(() -> likes.getText().equals("(8)"));
		likes.performClick();
		Api.waitFor(() -> likes.getText().equals("(9)"));
		detail.findViewById(R.id.btn_back_normal).performClick();
		// The back button sets the detail screen's result. Passing that result to the list screen
		// updates the row's likes to 9, which the next line reads from the same list position.
		shadowOf(fengCai).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals("9", ((ArticleBean) rows.getItemAtPosition(2)).getLikes());
	}

	@Test
	public void eachSectionAndTabAsksForItsOwnColumn() throws Exception {
		// Each row holds the screen class and its first column's title prefix, followed by pairs
		// of a tab button id and the prefix expected after clicking it. LearnShareActivity goes
		// middle, right, then left, ending on the column it started with.
		Object[][] sections = {
				{ FengCaiActivity.class, "大大新闻", R.id.title_right, "大大故事" },
				{ GroupStudyActivity.class, "大大回信", R.id.title_right, "大大讲话" },
				{ LearnOriginActivity.class, "学习原典" },
				{ FuDaoActivity.class, "用词用典", R.id.title_right, "评论文章" },
				{ LearnShareActivity.class, "省级动态", R.id.title_midle, "高校动态", R.id.title_right, "学习心得",
						R.id.title_left, "省级动态" },
				{ LearnProductActivity.class, "学习产品" } };
		for (Object[] section : sections) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) section[0]).setup().get();
			// i walks the prefixes at odd indexes. From the second prefix on, the id just before
			// it is clicked first. For FengCaiActivity: i=1 waits for 大大新闻 rows, then i=3 clicks
			// title_right and waits for 大大故事.
			for (int i = 1; i < section.length; i += 2) {
				if (i > 1) {
					screen.findViewById((Integer) section[i - 1]).performClick();
				}
				String column = (String) section[i];
				// The wait looks only at the first title, and the loop after it checks every
				// title. Together they catch a list that mixes two columns.
				Api.waitFor(() -> !titles(screen).isEmpty() && titles(screen).get(0).startsWith(column));
				for (String title : titles(screen)) {
					assertTrue(title, title.startsWith(column));
				}
			}
		}
	}

	@Test
	public void aFailedConnectionShowsTheToastAndTheEmptyView() throws Exception {
		// Api.stop runs before the screen is built, so the first load itself fails. The screen
		// shows the connection toast, and noDataLin replaces the list.
		Api.stop();
		LearnOriginActivity origin = Robolectric.buildActivity(LearnOriginActivity.class).setup().get();
		Api.waitFor(() -> "连接服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, origin.findViewById(R.id.noDataLin).getVisibility());
		assertEquals(View.GONE, list(origin).getVisibility());
	}

	@Test
	public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
		// pages is written by the log callback and polled through waitFor, and
		// CopyOnWriteArrayList keeps those reads and writes apart.
		List<String> pages = new CopyOnWriteArrayList<String>();
		try (AutoCloseable requests = Api.serverLog(line -> {
			if (line.contains("newslist/index")) {
				// Keeps only the p value that follows a brace or space and ends at a comma or
				// brace. For example, a line containing {p=2, ...} adds 2.
				pages.add(line.replaceAll(".*[{ ]p=(\\d+)[,}].*", "$1"));
			}
		})) {
			Class<?>[] sections = { FengCaiActivity.class, GroupStudyActivity.class, LearnOriginActivity.class,
					FuDaoActivity.class, LearnShareActivity.class, LearnProductActivity.class };
			for (Class<?> section : sections) {
				@SuppressWarnings("unchecked")
				Activity screen = Robolectric.buildActivity((Class<Activity>) section).setup().get();
				Api.waitFor(() -> !titles(screen).isEmpty());
				Api.stop();
				// Resetting first means the wait below can match only the toast from this failed
				// pull.
				ShadowToast.reset();
				Api.pull(list(screen), true);
				Api.waitFor(() -> "连接服务器异常".equals(ShadowToast.getTextOfLatestToast()));
				Api.restart();
				// Clearing after the restart drops earlier requests, so pages.get(0) is the
				// retried pull-up, which must ask for page 2 again.
				pages.clear();
				Api.pull(list(screen), true);
				Api.waitFor(() -> !pages.isEmpty());
				assertEquals(section.getSimpleName(), "2", pages.get(0));
			}
		}
	}
}
