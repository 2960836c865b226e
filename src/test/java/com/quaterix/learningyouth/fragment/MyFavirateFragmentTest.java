/*
 * Runs MainActivity under Robolectric, switches to the favourites tab and checks it from two
 * sides. A logged-in user sees the two favourites in order, opens one in DetailActivity and
 * deletes it through a long-click dialog. A logged-out user first gets the login-required toast
 * and the empty view; after logging in, the list fills once the tab is shown again. Each check on
 * the list waits on the visible titles, because the rows arrive asynchronously.
 */
package com.quaterix.learningyouth.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.activity.DetailActivity;
import com.quaterix.learningyouth.activity.MainActivity;
import com.quaterix.learningyouth.activity.SectionListTest;
import com.quaterix.learningyouth.bean.ArticleBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The My favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFavirateFragmentTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	@Test
	public void showsTheUsersFavouritesOpensOneAndDeletesOne() throws Exception {
		Api.login("xiaoming", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = Api.tab(main, R.id.radioButton2, MyFavirateFragment.class);
		Api.waitFor(() -> SectionListTest.titles(tab).equals(Arrays.asList("大大新闻第2篇", "大大故事第1篇")));
		ListView rows = ((PullToRefreshListView) tab.findViewById(R.id.listview)).getRefreshableView();

		// Position 1 is the first favourite, 大大新闻第2篇, as the assertions below expect; position 0
		// of the refreshable view is held by the header that the pull-to-refresh library adds.
		rows.performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("我的收藏", open.getStringExtra("typeName"));
		assertEquals("大大新闻第2篇", ((ArticleBean) open.getSerializableExtra("articleBean")).getTitle());

		// The long click and the confirm button both target that same first row, so only 大大故事第1篇
		// may remain afterwards.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Api.waitFor(() -> SectionListTest.titles(tab).equals(Arrays.asList("大大故事第1篇")));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutShowsTheServersMessageAndReloadsWhenShownAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = Api.tab(main, R.id.radioButton2, MyFavirateFragment.class);
		Api.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.noDataLin).getVisibility());

		Api.login("xiaoming", "123456");
		// Switching to another tab and back is what makes the fragment show again, which should
		// trigger the reload.
		main.findViewById(R.id.radioButton1).performClick();
		Api.tab(main, R.id.radioButton2, MyFavirateFragment.class);
		// The earlier tab view is polled, so this passes only if showing the tab again refills
		// that same list.
		Api.waitFor(() -> SectionListTest.titles(tab).size() == 2);
		assertEquals(View.GONE, tab.findViewById(R.id.noDataLin).getVisibility());
	}
}
