package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.util.SharePreferencesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Api.restart();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Waits for this exact toast text. The reset afterwards keeps an old toast from satisfying the
	 * next wait.
	 */
	private static void submitAndExpect(Activity screen, int button, String toast) throws Exception {
		screen.findViewById(button).performClick();
		Api.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private static Object stored(String key, Object fallback) {
		// Reads what login stored; fallback is returned when the key is missing.
		return SharePreferencesUtil.getPerferences(RuntimeEnvironment.getApplication(), "LOGIN_USER", key, fallback);
	}

	@Test
	public void loginStoresTheUserAndReturnsOk() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.usernameEditText, "xiaoming");
		type(login, R.id.pswEditText, "123456");
		login.findViewById(R.id.loginButton).performClick();
		Api.waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The seeded user xiaoming has uid 1.
		assertEquals(1, stored("uid", 0));
		assertEquals("xiaoming", stored("username", ""));
		assertEquals(HttpURL.URL.replace("index.php", "data/upload/avatar1.png"), stored("avatar", ""));
		assertTrue(SharePreferencesUtil.getIsLogin(RuntimeEnvironment.getApplication(), "isLogin"));
	}

	@Test
	public void loginRefusalsShowTheServersMessageAndTheLinksOpenTheirScreens() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.usernameEditText, "xiaoming");
		type(login, R.id.pswEditText, "wrong");
		// Both refusals show the server's own message, and the screen stays open.
		submitAndExpect(login, R.id.loginButton, "密码错误");
		type(login, R.id.usernameEditText, "nobody");
		submitAndExpect(login, R.id.loginButton, "用户不存在");
		assertFalse(login.isFinishing());
		assertFalse(SharePreferencesUtil.getIsLogin(RuntimeEnvironment.getApplication(), "isLogin"));

		login.findViewById(R.id.registerTextView).performClick();
		// getNextStartedActivity removes what it returns, so the second check sees only the forget
		// link's activity.
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.forgetpswTextView).performClick();
		assertEquals(ForgetPswActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerRefusesBadFormsAndANewUserCanLogIn() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Submitting an empty form stops at the first missing field, the email.
		submitAndExpect(register, R.id.registerButton, "邮箱不能为空");
		type(register, R.id.emailEditText, "xiaoming@example.com");
		type(register, R.id.nickNameEditText, "小新");
		type(register, R.id.pswEditText, "abc123");
		type(register, R.id.againPswEditText, "abc124");
		submitAndExpect(register, R.id.registerButton, "两次输入的密码不一致");
		type(register, R.id.againPswEditText, "abc123");
		submitAndExpect(register, R.id.registerButton, "该邮箱已被注册");

		type(register, R.id.emailEditText, "xiaoxin@example.com");
		register.findViewById(R.id.sexFemaleRadioBtn).performClick();
		// On success the register screen finishes.
		submitAndExpect(register, R.id.registerButton, "注册成功，激活后才能使用！");
		assertTrue(register.isFinishing());
		Api.login("小新", "abc123");
		assertEquals(3, stored("uid", 0));
	}

	@Test
	public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
		// A one-element array so the log lambda can write the code found.
		final String[] code = new String[1];
		try (AutoCloseable mail = Api.serverLog(line -> {
			Matcher m = Pattern.compile("reset code for xiaoming@example.com: (\\d+)").matcher(line);
			if (m.find()) {
				code[0] = m.group(1);
			}
		})) {
			ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
			type(forget, R.id.usernameEditText, "nobody@example.com");
			// An unknown email is refused before any code is sent.
			submitAndExpect(forget, R.id.getYanCodeImageView, "该邮箱未注册");
			type(forget, R.id.usernameEditText, "xiaoming@example.com");
			submitAndExpect(forget, R.id.getYanCodeImageView, "验证码已发送至邮箱！");
			type(forget, R.id.pswEditText, "newpass");
			type(forget, R.id.againPswEditText, "newpass");
			type(forget, R.id.yanCodeEditText, "000000");
			// A wrong code is refused, so the password is not changed.
			submitAndExpect(forget, R.id.submitForgetPswButton, "验证码错误");
			type(forget, R.id.yanCodeEditText, code[0]);
			submitAndExpect(forget, R.id.submitForgetPswButton, "重置密码成功！");
			assertTrue(forget.isFinishing());
		}
		// After the reset, logging in with the new password works.
		Api.login("xiaoming", "newpass");
		assertEquals("xiaoming", stored("username", ""));
	}
}
