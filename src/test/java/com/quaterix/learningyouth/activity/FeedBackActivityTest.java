/*
 * Checks feedback submission with a logged-in user. A contact value of abc is refused with a
 * format toast, and a phone number is accepted; the feedback is then sent, and both fields are
 * cleared after the success toast.
 */
package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	@Test
	public void refusesABadContactAndSendsGoodFeedback() throws Exception {
		Api.login("xiaoming", "123456");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText advice = (EditText) feedback.findViewById(R.id.adviseEditText);
		EditText contact = (EditText) feedback.findViewById(R.id.tellOreEmailEditText);
		advice.setText("希望增加视频");
		contact.setText("abc");
		feedback.findViewById(R.id.submitFeedBackTextView).performClick();
		// The format toast is asserted with no wait, so the check runs synchronously on the click.
		assertEquals("联系方式格式不正确", ShadowToast.getTextOfLatestToast());

		contact.setText("13812345678");
		feedback.findViewById(R.id.submitFeedBackTextView).performClick();
		// Sending goes through the server, so the success toast is awaited rather than asserted at
		// once.
		Api.waitFor(() -> "反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", advice.getText().toString());
		assertEquals("", contact.getText().toString());
	}
}
