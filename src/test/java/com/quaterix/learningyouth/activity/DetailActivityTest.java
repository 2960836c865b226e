/*
 * Drives the article screen in Robolectric. openFirstArticle builds FengCaiActivity, waits for
 * rows, taps the first article and builds DetailActivity from the intent that tap started. choose
 * clicks the menu image and taps one child of the popup it opens; the tests use child 0 for
 * favourite and 2 for comments, and ShareActivityTest uses child 1 for share. The tests then check
 * the shown title, source, HTML body and like count, the favourite flow before and after login,
 * and the comments entry.
 */
package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The article, its like, and the popup's choices. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	/** The first 大大新闻 article, opened from its list as a user opens it. */
	static DetailActivity openFirstArticle() throws Exception {
		FengCaiActivity list = Robolectric.buildActivity(FengCaiActivity.class).setup().get();
		Api.waitFor(() -> !SectionListTest.titles(list).isEmpty());
		// Position 1 is the first article, because the list's HeaderViewListAdapter puts a header
		// row at position 0.
		SectionListTest.list(list).getRefreshableView().performItemClick(null, 1, 1);
		// The list starts the detail screen for a result, so its intent is read from the
		// started-for-result record.
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
		TextView source = (TextView) detail.findViewById(R.id.sourceAndTimeTextView);
		// The wait ends once the source line has text, and callers then treat the article as
		// loaded.
		Api.waitFor(() -> source.getText().length() > 0);
		return detail;
	}

	/** Opens the menu popup and taps its item at pos. */
	static void choose(DetailActivity detail, int pos) {
		detail.findViewById(R.id.setArticleImageView).performClick();
		// The popup is the application's latest popup window, and its content view's children are
		// the choices in tap order.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.getChildAt(pos).performClick();
	}

	@Test
	public void showsTheArticleAndPostsALike() throws Exception {
		DetailActivity detail = openFirstArticle();
		assertEquals("大大新闻", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("大大新闻第1篇", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("来源：示例来源", ((TextView) detail.findViewById(R.id.sourceAndTimeTextView)).getText().toString());
		// The body is read from the last data handed to the WebView, so this checks the generated
		// HTML, including the escaped ampersand.
		String html = shadowOf((WebView) detail.findViewById(R.id.tv_contentnew)).getLastLoadData().data;
		assertTrue(html, html.contains("<p>大大新闻第1篇的正文。</p><p>青年学习 &amp; 分享。</p>"));

		TextView likes = (TextView) detail.findViewById(R.id.zanCountTextView);
		// The first article shows (7). One click posts a like, and the count becomes (8) once the
		// reply arrives, followed by the success toast.
		assertEquals("(7)", likes.getText().toString());
		likes.performClick();
		Api.waitFor(() -> likes.getText().toString().equals("(8)"));
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteAsksForLoginFirstThenFavouritesOnce() throws Exception {
		DetailActivity detail = openFirstArticle();
		choose(detail, 0);
		// With nobody logged in, the favourite choice starts LoginActivity for a result instead of
		// favouriting.
		ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		// After a login through Api, the same choice favourites the article, and a second tap on
		// the same article gets the already-favourited toast.
		Api.login("xiaoming", "123456");
		choose(detail, 0);
		Api.waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		choose(detail, 0);
		Api.waitFor(() -> "您已收藏过该文章".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentsChoiceOpensTheArticlesComments() throws Exception {
		DetailActivity detail = openFirstArticle();
		choose(detail, 2);
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentsListActivity.class.getName(), comments.getComponent().getClassName());
		// The comments screen gets the article id as the string extra aid, which is 1 for the
		// first article.
		assertEquals("1", comments.getStringExtra("aid"));
	}
}
