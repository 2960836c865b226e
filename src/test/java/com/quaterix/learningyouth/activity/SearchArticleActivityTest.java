/*
 * Exercises the article search screen. setUp builds SearchArticleActivity and keeps its keyword
 * field, and searchFor types text and clicks the search button. Results are read with
 * SectionListTest's helpers, which find the list by the same listview id the section screens use.
 * The tests check that results are replaced per search, the empty view, the clear button, and the
 * empty-keyword toast.
 */
package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.bean.ArticleBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search. */
@RunWith(RobolectricTestRunner.class)
public class SearchArticleActivityTest {

	private SearchArticleActivity search;
	private EditText keyword;

	@Before
	public void setUp() throws Exception {
		Api.restart();
		search = Robolectric.buildActivity(SearchArticleActivity.class).setup().get();
		keyword = (EditText) search.findViewById(R.id.etSearch);
	}

	private void searchFor(String text) {
		keyword.setText(text);
		search.findViewById(R.id.btnSearch).performClick();
	}

	@Test
	public void eachSearchShowsItsOwnResultsAndOpensOne() throws Exception {
		searchFor("故事");
		// Comparing against the whole list checks both content and count, so the second search
		// must replace the first one's rows rather than add to them.
		Api.waitFor(() -> SectionListTest.titles(search).equals(Arrays.asList("大大故事第1篇", "大大故事第2篇")));
		searchFor("原典");
		Api.waitFor(() -> SectionListTest.titles(search).equals(Arrays.asList("学习原典第1篇", "学习原典第2篇")));

		// Position 2 is the second result, after the header row. The started intent carries that
		// ArticleBean as the serializable extra articleBean.
		SectionListTest.list(search).getRefreshableView().performItemClick(null, 2, 2);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("学习原典第2篇", ((ArticleBean) open.getSerializableExtra("articleBean")).getTitle());
	}

	@Test
	public void noResultsShowTheEmptyViewAndTheClearButtonEmptiesTheKeyword() throws Exception {
		View clear = search.findViewById(R.id.ivDeleteText);
		// The clear button is gone while the keyword is empty and becomes visible once text is
		// typed.
		assertEquals(View.GONE, clear.getVisibility());
		searchFor("没有这个词");
		assertEquals(View.VISIBLE, clear.getVisibility());
		Api.waitFor(() -> search.findViewById(R.id.noDataLin).getVisibility() == View.VISIBLE);
		// With no results, noDataLin shows and the list itself is gone.
		assertEquals(View.GONE, SectionListTest.list(search).getVisibility());

		clear.performClick();
		assertEquals("", keyword.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		// An empty keyword gets a toast asking for one instead of results.
		searchFor("");
		Api.waitFor(() -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));
	}
}
