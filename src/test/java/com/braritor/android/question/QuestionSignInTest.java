/*
 * Tests the social sign-in buttons on QuestionActivity, the quiz's name screen, opened here for
 * location 62. UMSocialService.signIn prepares the account that a platform login will return. A
 * successful sign-in stores the server's user in the User_info preferences, and onResponse turns
 * plain-text replies into toasts. tearDown signs out so no account carries over to the next test.
 */
package com.braritor.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.braritor.android.login.LoginActivity;
import com.braritor.main.guilin.R;
import com.braritor.testing.TestSupport;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QQ / Sina sign-in from the quiz's name screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSignInTest {
	private QuestionActivity activity;

	@Before
	public void setUp() {
		TestSupport.server();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
		it.putExtra("id", 62);
		it.putExtra("name", "七星景区");
		activity = Robolectric.buildActivity(QuestionActivity.class, it).setup().get();
	}

	@After
	public void tearDown() {
		UMSocialService.signOut();
	}

	private static SharedPreferences userInfo() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("User_info", 0);
	}

	@Test
	public void sinaAccountLandsInUserInfoAndIsTheSameUserOnLogin() {
		UMSocialService.signIn(SHARE_MEDIA.SINA, "sina-uid-5521", "GuilinNoodle");

		activity.findViewById(R.id.weibo_login_quest).performClick();

		// The Id appears only after the server replies, so the test polls for it.
		TestSupport.waitFor(() -> !userInfo().getString("Id", "").isEmpty());
		assertEquals("GuilinNoodle", userInfo().getString("NickName", ""));
		String id = userInfo().getString("Id", "");

		// the server created the user on first use; signing in again finds the same one
		userInfo().edit().clear().commit();
		// User_info was just cleared, so the Id read below can only come from LoginActivity's own
		// sign-in, and it must match the first one.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.sina_btn).performClick();
		TestSupport.waitFor(login::isFinishing);
		assertEquals(id, userInfo().getString("Id", ""));
	}

	@Test
	public void plainErrorTextOrNoAccountIsShown() {
		// A reply that is not JSON is shown as a toast word for word.
		activity.onResponse("授权已过期");
		assertEquals("授权已过期", ShadowToast.getTextOfLatestToast());
		// A JSON reply holding only an Id writes nothing to User_info.
		activity.onResponse("{\"Id\":\"7\"}");
		assertTrue(userInfo().getAll().isEmpty());
	}

	@Test
	public void qqWithoutAuthorisationFails() {
		// Without signIn no account is prepared, so the QQ login fails with a toast, nothing is
		// stored and the screen stays open.
		activity.findViewById(R.id.qq_login_quest).performClick();

		TestSupport.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(userInfo().getAll().isEmpty());
		assertFalse(activity.isFinishing());
	}
}
