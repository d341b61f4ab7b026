/*
 * Runs LoginActivity against the test server for email login, QQ sign-in and Sina failure,
 * checking toasts, whether the activity finishes and what lands in the User_info preferences. A
 * successful login finishes the activity and writes AccountEmail, NickName and Id; every refusal
 * leaves the activity open and the preferences empty. Accounts are created through AccountSupport
 * before the form is used. The social service's sign-in state is cleared after each test so it
 * cannot leak into the next.
 */
package com.braritor.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.braritor.main.guilin.R;
import com.braritor.testing.AccountSupport;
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity activity;

	@Before
	public void setUp() {
		TestSupport.server();
		// A fresh activity per test; the tests that need a second login build another one because
		// a successful login finishes this one.
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Clears any QQ sign-in made by a test so later tests start signed out.
		UMSocialService.signOut();
	}

	private static SharedPreferences userInfo() {
		// The same preferences file the activity writes the account into; mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("User_info", 0);
	}

	private void login(String email, String password) {
		((EditText) activity.findViewById(R.id.user_name)).setText(email);
		((EditText) activity.findViewById(R.id.user_pwd)).setText(password);
		activity.findViewById(R.id.user_login).performClick();
	}

	private void expectToast(String text) {
		// Waits for one particular text rather than any toast, for server replies that arrive
		// later and do not finish the activity.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registeredAccountLogsInAndFillsUserInfo() throws Exception {
		String email = AccountSupport.newEmail();
		AccountSupport.register("漓江游客", email, "guilin_88");

		login(email, "guilin_88");

		// Finishing is the success signal, so the toast and preferences are read only after the
		// reply has been handled.
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(email, userInfo().getString("AccountEmail", ""));
		assertEquals("漓江游客", userInfo().getString("NickName", ""));
		assertFalse(userInfo().getString("Id", "").isEmpty());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String email = AccountSupport.newEmail();
		AccountSupport.register("象山", email, "right_pass1");

		login(email, "wrong_pass1");

		expectToast("邮箱或密码错误");
		assertFalse(activity.isFinishing());
		// A refused login writes nothing into User_info.
		assertTrue(userInfo().getAll().isEmpty());
	}

	@Test
	public void badInputGivesItsMessage() {
		String passwordRule = "密码格式为" + activity.getString(R.string.password_hit);
		// These checks toast at once without a wait. A blank email counts as missing and one
		// without '@' as malformed; passwords of 5 and of 17 characters and one containing '-' all
		// fail the same rule.
		login("  ", "guilin_88");
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		login("guilin.example.com", "guilin_88");
		assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
		login("a@example.com", "12345");
		assertEquals(passwordRule, ShadowToast.getTextOfLatestToast());
		login("a@example.com", "12345678901234567");
		assertEquals(passwordRule, ShadowToast.getTextOfLatestToast());
		login("a@example.com", "pass-word");
		assertEquals(passwordRule, ShadowToast.getTextOfLatestToast());
		// Five toasts for five clicks, and none of them finished the activity.
		assertEquals(5, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void qqAccountSignedInLandsInUserInfo() {
		// Signs in a QQ account before the click, so the QQ button's flow receives this id and
		// nickname.
		UMSocialService.signIn(SHARE_MEDIA.QQ, "qq-openid-7731", "DuxiuPeak");

		activity.findViewById(R.id.QQ_btn).performClick();

		TestSupport.waitFor(activity::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("DuxiuPeak", userInfo().getString("NickName", ""));
		assertFalse(userInfo().getString("Id", "").isEmpty());
	}

	@Test
	public void plusInEmailAndAmpersandInQqNameReachTheServer() throws Exception {
		// Puts a '+' into the address, and the login must still store the address exactly as
		// registered.
		String email = AccountSupport.newEmail().replace("@", "+li@");
		AccountSupport.register("游客", email, "guilin_88");
		login(email, "guilin_88");
		TestSupport.waitFor(activity::isFinishing);
		assertEquals(email, userInfo().getString("AccountEmail", ""));

		UMSocialService.signIn(SHARE_MEDIA.QQ, "qq-openid-9051", "Duxiu&Peak #2");
		// The first activity has finished, so the QQ login needs a new one.
		LoginActivity qq = Robolectric.buildActivity(LoginActivity.class).setup().get();
		qq.findViewById(R.id.QQ_btn).performClick();
		TestSupport.waitFor(qq::isFinishing);
		// The '&', '#' and space in the nickname come back unchanged after the server round trip.
		assertEquals("Duxiu&Peak #2", userInfo().getString("NickName", ""));
	}

	@Test
	public void plainErrorTextOrNoAccountIsShown() {
		// Calls onResponse directly with a reply body: text that is not an account is shown as the
		// toast itself. A JSON body with only an Id is also shown raw, and neither case finishes
		// the activity or stores anything.
		activity.onResponse("密码错误");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		activity.onResponse("{\"Id\":\"7\"}");
		assertEquals("{\"Id\":\"7\"}", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(userInfo().getAll().isEmpty());
	}

	@Test
	public void sinaWithoutAuthorisationFails() {
		// No service sign-in was made, so Sina authorisation fails with its toast and nothing is
		// stored.
		activity.findViewById(R.id.sina_btn).performClick();

		expectToast("授权失败");
		assertFalse(activity.isFinishing());
		assertTrue(userInfo().getAll().isEmpty());
	}
}
