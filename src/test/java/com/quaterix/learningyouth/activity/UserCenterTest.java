/*
 * Tests the user centre both as UserCenterActivity and as MainActivity's third tab, along with
 * check update, clear cache and about us. shownName reads the login label, and assertLoggedOut
 * checks that label and the login and exit views. logOut confirms the exit dialog, then checks
 * both the views and the stored login preferences. Logins go through Api.login; the screen shows
 * the user after it receives the login result or when it is built after the login.
 */
package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.fragment.UserCenterFragment;
import com.quaterix.learningyouth.util.SharePreferencesUtil;
import com.quaterix.learningyouth.widget.CircleBitmapDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre, as a screen and as a tab, and about us. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	private static String shownName(View root) {
		return ((TextView) root.findViewById(R.id.loginLableTextView)).getText().toString();
	}

	private static void assertLoggedOut(View root) {
		assertEquals("您还未登录账号", shownName(root));
		assertEquals(View.VISIBLE, root.findViewById(R.id.loginTextView).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.showExitView).getVisibility());
	}

	/** Log out, confirmed in the dialog. */
	private static void logOut(View root) throws Exception {
		root.findViewById(R.id.exitRel).performClick();
		// The exit row opens an alert dialog, and its positive button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Api.waitFor(() -> true);
		assertLoggedOut(root);
		// After logout, isLogin reads false and uid reads 0 rather than the -1 default, so the uid
		// key is still stored, holding 0.
		assertFalse(SharePreferencesUtil.getIsLogin(RuntimeEnvironment.getApplication(), "isLogin"));
		assertEquals(0, SharePreferencesUtil.getPerferences(RuntimeEnvironment.getApplication(), "LOGIN_USER", "uid", -1));
	}

	@Test
	public void logsInForFeedbackAndLogsOut() throws Exception {
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		View root = center.getWindow().getDecorView();
		assertLoggedOut(root);
		// Logged out, the avatar view still holds a drawable.
		assertNotNull(((ImageView) center.findViewById(R.id.avatarImageView)).getDrawable());

		center.findViewById(R.id.feedBackRel).performClick();
		// Feedback needs a login, so with nobody logged in the row starts LoginActivity for a
		// result.
		ShadowActivity.IntentForResult login = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		Api.login("xiaoming", "123456");
		// Delivering RESULT_OK with no data after Api.login is enough for the screen to show the
		// name and hide the login button.
		shadowOf(center).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals("xiaoming", shownName(root));
		assertEquals(View.GONE, center.findViewById(R.id.loginTextView).getVisibility());

		// Once logged in, the same row starts FeedBackActivity directly.
		center.findViewById(R.id.feedBackRel).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		logOut(root);
	}

	@Test
	public void checkUpdateClearCacheAndAboutUs() throws Exception {
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.checkUpdateRel).performClick();
		// Both rows answer with a toast that is asserted with no wait.
		assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
		center.findViewById(R.id.clearCacheRel).performClick();
		assertEquals("恭喜您，缓存成功清理", ShadowToast.getTextOfLatestToast());

		center.findViewById(R.id.myAboutUsRel).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
		String text = ((TextView) about.findViewById(R.id.aboutUsDesp)).getText().toString();
		// Only checks that the about text contains this heading.
		assertTrue(text, text.contains("四进四信是什么？"));
	}

	@Test
	public void theTabShowsTheLoggedInUserAndLogsOut() throws Exception {
		Api.login("xiaoming", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = Api.tab(main, R.id.radioButton3, UserCenterFragment.class);
		assertEquals("xiaoming", shownName(tab));
		// the round avatar drawn from the stand-in's picture, not the default
		ImageView avatar = (ImageView) tab.findViewById(R.id.avatarImageView);
		// Only the drawable's type is checked, and the wait ends when it becomes a CircleDrawable.
		Api.waitFor(() -> avatar.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
		// In the tab, the back button is gone and the exit row is shown for the logged-in user.
		assertEquals(View.GONE, tab.findViewById(R.id.btn_back_normal).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.showExitView).getVisibility());
		logOut(tab);
		// After logout, the tab's login button starts LoginActivity for a result through the
		// hosting MainActivity.
		tab.findViewById(R.id.loginTextView).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
