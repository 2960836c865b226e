package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An article's comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentsListActivityTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	private static CommentsListActivity open() {
		// The article id is passed as the text "1" under the key "aid".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsListActivity.class).putExtra("aid", "1");
		return Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
	}

	/** The shown row holding this comment, or null. */
	private static View row(CommentsListActivity comments, String content) {
		ListView list = SectionListTest.list(comments).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_comment);
			if (text != null && text.getText().toString().equals(content)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsPostsAndLikesComments() throws Exception {
		Api.login("xiaoming", "123456");
		CommentsListActivity comments = open();
		// Waits until the seeded comments have loaded and been laid out.
		Api.waitFor(() -> row(comments, "写得很好") != null);
		View first = row(comments, "学习了");
		assertEquals("xiaoming", text(first, R.id.tv_username));
		// City and date are joined by two tabs in one TextView.
		assertEquals("北京\t\t2015-06-02", text(first, R.id.tv_cityandtime));

		EditText input = (EditText) comments.findViewById(R.id.plContentEditText);
		input.setText("很有收获");
		comments.findViewById(R.id.submitPlTextView).performClick();
		Api.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post empties the input field.
		assertEquals("", input.getText().toString());
		// The new comment appears only after a pull down from the top reloads the list.
		Api.pull(SectionListTest.list(comments), false);
		Api.waitFor(() -> row(comments, "很有收获") != null);

		TextView likes = (TextView) row(comments, "写得很好").findViewById(R.id.tv_zan);
		// The seeded comment starts with 3 likes. Each tap adds one, and a second tap by the same
		// user counts again, giving 5.
		assertEquals("(3)", likes.getText().toString());
		likes.performClick();
		Api.waitFor(() -> likes.getText().toString().equals("(4)"));
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		likes.performClick();
		Api.waitFor(() -> likes.getText().toString().equals("(5)"));
	}

	@Test
	public void loggedOutGoesToLoginAndAnEmptyCommentIsRefused() throws Exception {
		CommentsListActivity comments = open();
		comments.findViewById(R.id.submitPlTextView).performClick();
		// With nobody logged in, submitting opens LoginActivity for a result instead of posting.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(comments).getNextStartedActivityForResult().intent.getComponent().getClassName());

		Api.login("xiaoming", "123456");
		comments.findViewById(R.id.submitPlTextView).performClick();
		// Once logged in, an empty comment is refused with a toast and nothing is posted.
		Api.waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}
}
