package com.zf.myzxing.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** The navigation key: every key is refused by the licence server and nothing is stored. */
@RunWith(RobolectricTestRunner.class)
public class BarCodeActivityTest {
	private ARoadTourismApp app;

	@Before
	public void setUp() {
		// Starts the server and points the app at it before any activity is built.
		TestSupport.server();
		app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * Package-private so that CaptureActivityTest can reuse refusal() after a scanned key.
	 */
	static String refusalShownFor(BarCodeActivity activity, String key) {
		((EditText) activity.findViewById(R.id.resultTextView)).setText(key);
		activity.findViewById(R.id.btn_ok).performClick();
		return refusal();
	}

	static String refusal() {
		// The dialog appears after the server's answer, so it is waited for instead of being read
		// at once.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void keyGuideWithoutKeyOpensKeyScreenWhichRefusesKeys() throws Exception {
		// 七星景区 (62) needs a key; its guide is downloaded (progress file at 100)
		new File(ARoadTourismApp.NEWFILEPATH).mkdirs();
		// A progress file with pro 100 marks the guide as fully downloaded. It is written before
		// the detail screen is built.
		try (FileWriter w = new FileWriter(ARoadTourismApp.NEWFILEPATH + "七星景区.xml")) {
			w.write("<downl><progress><pro>100</pro></progress></downl>");
		}
		// Site 62 is the one the key screen is later expected to get as LocationId.
		app.setSiteid(62);
		AttractionDetailActivity detail = Robolectric.buildActivity(AttractionDetailActivity.class,
				new Intent().putExtra("from", "parent")).setup().get();
		View openzndy = detail.findViewById(R.id.openzndy);
		// Waiting for visibility lets the work the screen has posted to the main looper run first.
		TestSupport.waitFor(() -> openzndy.getVisibility() == View.VISIBLE);

		openzndy.performClick();

		// The click only records the start; the key screen is then built by hand from the recorded
		// intent.
		Intent it = shadowOf(detail).getNextStartedActivity();
		assertEquals(BarCodeActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("child", it.getStringExtra("from"));
		assertEquals(62, it.getIntExtra("LocationId", 0));
		BarCodeActivity activity = Robolectric.buildActivity(BarCodeActivity.class, it).setup().get();

		((EditText) activity.findViewById(R.id.resultTextView)).setText("   ");
		// Three spaces count as no key: a toast asks for one and no dialog appears.
		activity.findViewById(R.id.btn_ok).performClick();
		assertEquals("亲,请输入或扫描得到Key哦", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The refusal message quotes the key that was entered.
		assertEquals("Key“QX-2024-8888”无效，请到景区购买导航Key", refusalShownFor(activity, "QX-2024-8888"));
		// Nothing is stored for a refused key, and no further screen is started.
		assertTrue(activity.getSharedPreferences("Key_info", 0).getAll().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void keyFromMenuScanIsRefused() {
		// Opened from the menu ("parent"), with no LocationId.
		BarCodeActivity activity = Robolectric.buildActivity(BarCodeActivity.class,
				new Intent().putExtra("from", "parent")).setup().get();

		assertEquals("Key“CN-ALL-0001”无效，请到景区购买导航Key", refusalShownFor(activity, "CN-ALL-0001"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The site id stays 0, because setUp sets none and a refused key must not change it.
		assertEquals(0, app.getSiteid());
	}
}
