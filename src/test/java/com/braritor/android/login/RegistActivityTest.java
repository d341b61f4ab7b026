/*
 * Runs RegistActivity against the test server. It checks that a valid form creates the account,
 * stores it in User_info and starts MainActivity, and that each rule and each refusal stops with a
 * toast. Unlike login, success is marked by the started MainActivity intent, not by the activity
 * finishing, so tests wait on the started-activity queue. Nicknames and emails holding '&', '#'
 * and '+' are verified by logging in afterwards and reading what the server returns.
 */
package com.braritor.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.braritor.main.guilin.MainActivity;
import com.braritor.main.guilin.R;
import com.braritor.testing.AccountSupport;
import com.braritor.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	private RegistActivity activity;

	@Before
	public void setUp() {
		TestSupport.server();
		activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
	}

	private static SharedPreferences userInfo() {
		// The preferences file both registration and login write the account into; mode 0 is
		// MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("User_info", 0);
	}

	/**
	 * Fills nickname, email, password and repeat, then presses register; every test's toasts come
	 * from this click.
	 */
	private void register(String name, String email, String password, String again) {
		((EditText) activity.findViewById(R.id.user_name)).setText(name);
		((EditText) activity.findViewById(R.id.user_email)).setText(email);
		((EditText) activity.findViewById(R.id.user_password)).setText(password);
		((EditText) activity.findViewById(R.id.user_password_again)).setText(again);
		activity.findViewById(R.id.user_zc).performClick();
	}

	@Test
	public void newAccountIsStoredAndOpensMain() {
		String email = AccountSupport.newEmail();

		register("Yangshuo_1988", email, "Yangshuo_1", "Yangshuo_1");

		// Peek leaves the intent queued, so the next line can still take it with
		// getNextStartedActivity.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("注册成功，用户成功登录", ShadowToast.getTextOfLatestToast());
		assertEquals(email, userInfo().getString("AccountEmail", ""));
		assertEquals("Yangshuo_1988", userInfo().getString("NickName", ""));
		assertFalse(userInfo().getString("Id", "").isEmpty());
	}

	@Test
	public void eachRuleGivesItsMessage() {
		// The nickname rule's message is the hymhit string itself, while password messages add a
		// prefix to password_hit.
		String nameRule = activity.getString(R.string.hymhit);
		String passwordRule = "密码格式为" + activity.getString(R.string.password_hit);
		String email = "a@example.com";
		// A one-character nickname and a seventeen-character one both fail the name rule; then
		// come an empty email, one with no dot after '@', a five-character password, one with a
		// space and '!', and a differing repeat.
		register("甲", email, "abc123", "abc123");
		assertEquals(nameRule, ShadowToast.getTextOfLatestToast());
		register("一二三四五六七八九十一二三四五六七", email, "abc123", "abc123");
		assertEquals(nameRule, ShadowToast.getTextOfLatestToast());
		register("游客", "", "abc123", "abc123");
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		register("游客", "a@example", "abc123", "abc123");
		assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
		register("游客", email, "abc12", "abc12");
		assertEquals(passwordRule, ShadowToast.getTextOfLatestToast());
		register("游客", email, "abc 123!", "abc 123!");
		assertEquals(passwordRule, ShadowToast.getTextOfLatestToast());
		register("游客", email, "abc123", "abc124");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// Seven toasts for seven clicks, and no click started MainActivity.
		assertEquals(7, ShadowToast.shownToastCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void nicknameWithQuerySignsReachesTheServerWhole() {
		String email = AccountSupport.newEmail().replace("@", "+li@");
		// The address carries a '+' and the nickname '&' and '#', characters that have a meaning
		// of their own in a query string.
		register("游客&甲#1", email, "abc123", "abc123");
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// the server's record, as a login reads it back
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(email);
		((EditText) login.findViewById(R.id.user_pwd)).setText("abc123");
		login.findViewById(R.id.user_login).performClick();
		// The finished login marks that its reply has overwritten User_info with the server's
		// values.
		TestSupport.waitFor(login::isFinishing);
		assertEquals("游客&甲#1", userInfo().getString("NickName", ""));
		assertEquals(email, userInfo().getString("AccountEmail", ""));
	}

	@Test
	public void plainErrorTextOrNoAccountIsShown() {
		// Calls onResponse directly: a plain text reply is shown as the toast, and a JSON body
		// with only an Id is shown raw too; neither starts MainActivity or stores anything.
		activity.onResponse("该邮箱已被注册");
		assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
		activity.onResponse("{\"Id\":\"7\"}");
		assertEquals("{\"Id\":\"7\"}", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(userInfo().getAll().isEmpty());
	}

	@Test
	public void takenEmailIsRefused() throws Exception {
		String email = AccountSupport.newEmail();
		// The account exists before the form is sent, so the activity's registration is the second
		// one for this email.
		AccountSupport.register("先来的", email, "first_1");

		register("latecomer", email, "second_2", "second_2");

		// the server's 400 reaches the error listener, which shows the code's one failure message
		TestSupport.waitFor(() -> "您的网络不可用,请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(userInfo().getAll().isEmpty());
	}
}
