/*
 * Drives ChangePassWordActivity against the test server and checks three outcomes: a correct old
 * password replaces the account's password, a wrong one changes nothing, and each input rule stops
 * the form with its own toast. Every test starts from a freshly registered account whose password
 * is old_pass1. Each result is proven by logging in again through LoginActivity. Toasts are global
 * across activities, so the helpers reset them after reading; otherwise one step's message could
 * satisfy the next step's wait.
 */
package com.braritor.android.changepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braritor.android.login.LoginActivity;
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
public class ChangePassWordActivityTest {
	/**
	 * A new address for each test, so the registration in setUp never collides with an earlier
	 * test's account.
	 */
	private String email;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		email = AccountSupport.newEmail();
		AccountSupport.register("芦笛", email, "old_pass1");
	}

	/**
	 * Casts the view to EditText; the id must name an EditText in that activity's layout, or the
	 * cast fails.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through LoginActivity; returns its last toast. */
	private String login(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_name, email);
		type(login, R.id.user_pwd, password);
		login.findViewById(R.id.user_login).performClick();
		// Waits for any toast because the login reply arrives asynchronously; the reset afterwards
		// keeps this text from being returned by a later call.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String toast = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return toast;
	}

	private ChangePassWordActivity open(Intent intent) {
		return Robolectric.buildActivity(ChangePassWordActivity.class, intent).setup().get();
	}

	/**
	 * Fills old, new and repeated password, then presses the submit button; the toast assertions
	 * that follow read whatever that click produced.
	 */
	private void change(ChangePassWordActivity activity, String old, String password, String again) {
		type(activity, R.id.old_password, old);
		type(activity, R.id.new_password, password);
		type(activity, R.id.new_password_again, again);
		activity.findViewById(R.id.user_xg).performClick();
	}

	@Test
	public void menuChangesPasswordThenNewOneLogsIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no one logged in, the menu entry starts LoginActivity; after the successful login
		// below, the same entry starts ChangePassWordActivity, so login state picks the target.
		main.findViewById(R.id.xgmmBtnLayout).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		assertEquals("登录成功", login("old_pass1"));
		main.findViewById(R.id.xgmmBtnLayout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ChangePassWordActivity.class.getName(), next.getComponent().getClassName());

		ChangePassWordActivity activity = open(next);
		change(activity, "old_pass1", "new_pass2", "new_pass2");
		// A successful change finishes the activity, which marks that the server reply has been
		// handled before the toast is read.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		// The old password now being refused while the new one logs in shows the change reached
		// the server, not just the local form.
		assertEquals("邮箱或密码错误", login("old_pass1"));
		assertEquals("登录成功", login("new_pass2"));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		// Writes the account straight into User_info (mode 0 is MODE_PRIVATE) instead of logging
		// in, so the activity has an email to send with the check.
		RuntimeEnvironment.getApplication().getSharedPreferences("User_info", 0).edit()
				.putString("AccountName", email).putString("AccountEmail", email).commit();
		ChangePassWordActivity activity = open(new Intent());

		change(activity, "not_mine1", "new_pass2", "new_pass2");

		TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal leaves the activity open, and the login with old_pass1 below shows the stored
		// password was untouched.
		assertFalse(activity.isFinishing());
		ShadowToast.reset();
		assertEquals("登录成功", login("old_pass1"));
	}

	@Test
	public void eachRuleGivesItsMessage() {
		ChangePassWordActivity activity = open(new Intent());
		String passwordRule = "密码格式为" + activity.getString(R.string.password_hit);
		// No waits here: the rule checks toast straight after the click. The cases are an empty
		// old password, a three-character new one, one with a space and '#', and a repeat that
		// differs.
		change(activity, "", "new_pass2", "new_pass2");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		change(activity, "old_pass1", "new", "new");
		assertEquals(passwordRule, ShadowToast.getTextOfLatestToast());
		change(activity, "old_pass1", "new pass#2", "new pass#2");
		assertEquals(passwordRule, ShadowToast.getTextOfLatestToast());
		change(activity, "old_pass1", "new_pass2", "new_pass3");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// Four toasts for four clicks, so each rejected form showed exactly one message.
		assertEquals(4, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}
}
