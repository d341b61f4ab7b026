/*
 * Exercises MainActivity's sliding menu, its two-page ViewPager and the menu items that depend on
 * login state. Every interaction goes through click, which idles the main looper so posted work
 * finishes before the assertions run. next takes the next started intent and checks its target
 * class. assertTab checks the current page and that only the matching tab label has the titlebg
 * colour. The login test registers through RegistActivity against the test server, then restarts
 * MainActivity with the intent that activity starts.
 */
package com.braritor.main.guilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritor.android.attractions.SearchActivity;
import com.braritor.android.changepassword.ChangePassWordActivity;
import com.braritor.android.login.LoginActivity;
import com.braritor.android.login.RegistActivity;
import com.braritor.testing.TestSupport;
import com.zf.myzxing.camera.BarCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private MainActivity main;
	/**
	 * Read from resources after each start, so they always belong to the current activity.
	 */
	private int blue, black;

	@Before
	public void server() {
		TestSupport.server();
	}

	private void start(Intent intent) {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idled once after setup, so work posted during creation, such as server answers already
		// delivered, is handled before the first assertion.
		idle();
		blue = main.getResources().getColor(R.color.titlebg);
		black = main.getResources().getColor(R.color.black);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private Intent next(Class<?> expected) {
		// getNextStartedActivity removes the intent, so successive calls walk through the started
		// activities in order. If nothing was started, the null intent makes the test fail.
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	private int color(int id) {
		return ((TextView) main.findViewById(id)).getCurrentTextColor();
	}

	private void assertTab(int page) {
		assertEquals(page, ((ViewPager) main.findViewById(R.id.mPager)).getCurrentItem());
		// For example, page 1 gives txddjd black and txwdqq blue.
		assertEquals(page == 0 ? blue : black, color(R.id.txddjd));
		assertEquals(page == 1 ? blue : black, color(R.id.txwdqq));
	}

	private String text(int id) {
		TextView v = (TextView) main.findViewById(id);
		// Hidden labels give null, so a tab that is gone can be told apart from one with empty
		// text.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	/** Drags rightwards across the screen from x; tells whether the menu opened, then closes it. */
	private boolean dragOpensMenu(float x) {
		View decor = main.getWindow().getDecorView();
		float y = decor.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 25 px at 10 ms steps, for example from x=2 to x=252, followed by UP at
		// x+250 at 110 ms.
		for (int i = 1; i <= 10; i++) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * 25, y, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + 250, y, 0));
		idle();
		boolean open = main.getSlidingMenu().isMenuShowing();
		// The menu is closed again so the next drag starts from the content.
		main.showContent();
		return open;
	}

	// The tabs under the sliding menu; menu items switch tabs, the title buttons open search and scan.
	@Test
	public void mainScreenWithMenu() {
		start(null);
		assertTab(0);
		assertEquals(View.GONE, main.findViewById(R.id.txywtj).getVisibility());
		click(R.id.menubtn);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		click(R.id.wdjqBtnLayout);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertTab(1);
		click(R.id.sousou);
		next(SearchActivity.class);
		click(R.id.saoyisao);
		// The scan button in the title bar passes "parent" as from, the same as the menu's scan
		// item.
		assertEquals("parent", next(BarCodeActivity.class).getStringExtra("from"));
	}

	@Test
	public void menuItemsAndTabsMoveUnderlineColoursAndTouchMode() {
		start(null);
		// The underline is half the screen wide; on a 720 px screen, half is 360 and tab 1's
		// leftMargin is 360.
		int half = main.getResources().getDisplayMetrics().widthPixels / 2;
		// Pairs of a menu item id and the tab it should select. wdjq appears twice, so switching
		// from tab 0 back to tab 1 is also checked.
		int[][] items = { { R.id.wdjqBtnLayout, 1 }, { R.id.souyeBtnLayout, 0 }, { R.id.wdjqBtnLayout, 1 },
				{ R.id.jddqBtnLayout, 0 } };
		for (int[] item : items) {
			click(item[0]);
			assertTab(item[1]);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) main.findViewById(R.id.iv_bottom_line)
					.getLayoutParams();
			assertEquals(item[1] * half, lp.leftMargin);
			assertEquals(half, lp.width);
		}
		// Second tab: the menu comes out from the left edge only; back on the first tab, from anywhere.
		click(R.id.txwdqq);
		assertTab(1);
		// A drag starting mid-screen must not open the menu on tab 1, while one starting 2 px from
		// the left edge must.
		assertFalse(dragOpensMenu(half));
		assertTrue(dragOpensMenu(2));
		click(R.id.txddjd);
		assertTab(0);
		assertTrue(dragOpensMenu(half));
	}

	@Test
	public void scanItemOpensBarCodeAsParent() {
		start(null);
		click(R.id.saoyisaoBtnLayout);
		assertEquals("parent", next(BarCodeActivity.class).getStringExtra("from"));
	}

	// Logged out: 登录/注册; a test account registered from the menu comes back logged in, name cut to 5;
	// 注销 asks, then clears User_info.
	@Test
	public void loginStateDrivesMenu() {
		start(null);
		// Null here means the label is hidden.
		assertEquals(null, text(R.id.fname));
		assertEquals(View.GONE, main.findViewById(R.id.eixtbtn).getVisibility());
		// When logged out, the xgmm item opens LoginActivity; after login it opens
		// ChangePassWordActivity.
		click(R.id.xgmmBtnLayout);
		next(LoginActivity.class);
		click(R.id.loginbtn);
		next(LoginActivity.class);
		click(R.id.zcbtn);

		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, next(RegistActivity.class))
				.setup().get();
		// Values line up with ids by index. The 12-character name shows as its first five
		// characters, "Lijia", in the welcome label.
		String[] fields = { "Lijiang_1988", "shell@test.cn", "secret_1", "secret_1" };
		int[] ids = { R.id.user_name, R.id.user_email, R.id.user_password, R.id.user_password_again };
		for (int i = 0; i < ids.length; i++) {
			((EditText) regist.findViewById(ids[i])).setText(fields[i]);
		}
		regist.findViewById(R.id.user_zc).performClick();
		// Registration goes to the server, so the test waits until RegistActivity starts its next
		// screen.
		TestSupport.waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null);

		// Restarts MainActivity from RegistActivity's intent, so the menu reflects the new login.
		start(shadowOf(regist).getNextStartedActivity());
		assertEquals("欢迎您,Lijia", text(R.id.fname));
		assertEquals(View.GONE, main.findViewById(R.id.loginbtn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.zcbtn).getVisibility());
		click(R.id.xgmmBtnLayout);
		next(ChangePassWordActivity.class);

		SharedPreferences sp = main.getSharedPreferences("User_info", 0);
		click(R.id.eixtbtn);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，是否确定注销？", shadowOf(ask).getMessage().toString());
		// The negative button leaves User_info untouched.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(sp.getAll().isEmpty());
		click(R.id.eixtbtn);
		// The positive button clears User_info and resets the menu to its logged-out state.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(sp.getAll().isEmpty());
		assertEquals(null, text(R.id.fname));
		assertEquals(View.VISIBLE, main.findViewById(R.id.loginbtn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.zcbtn).getVisibility());
	}
}
