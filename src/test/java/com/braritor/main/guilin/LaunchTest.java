/*
 * Covers the launcher path. WelcomeActivity waits at least three seconds, then finishes and starts
 * either LoadActivity or MainActivity, depending on the FIRST_RUN flag in the Check_info
 * preferences. afterWelcome checks that delay and returns the started intent, so each test can
 * assert on its target. The first-run test also checks that an old guilin folder on external
 * storage is moved under NEWFILEPATH, and that the app records the display width.
 */
package com.braritor.main.guilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.braritor.testing.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * The cast fails unless Robolectric creates ARoadTourismApp as the application.
	 */
	private final ARoadTourismApp app = (ARoadTourismApp) RuntimeEnvironment.getApplication();

	/** Starts the launcher screen and returns what it opens once its timer ends. */
	private Intent afterWelcome() {
		long start = System.currentTimeMillis();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Waits for both the started intent and the finish, so neither can still be pending when
		// the result is read.
		TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null && welcome.isFinishing());
		// Time is measured from before the activity is built, so it includes setup; this only
		// bounds the delay from below.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	// A first run shows LoadActivity after 3 s (the old guide folder renamed, the width kept); its button
	// clears the flag and opens MainActivity.
	@Test
	public void firstRunGoesThroughLoadActivityToMain() throws Exception {
		// Creates the file the app is expected to move. After launch it must exist under
		// NEWFILEPATH/site and be gone from the old folder.
		File old = new File(Environment.getExternalStorageDirectory(), "guilin/site/data.xml");
		old.getParentFile().mkdirs();
		old.createNewFile();
		Intent next = afterWelcome();
		assertTrue(new File(ARoadTourismApp.NEWFILEPATH, "site/data.xml").exists());
		assertFalse(old.exists());
		assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, app.getWindowWidth());

		LoadActivity load = Robolectric.buildActivity(LoadActivity.class, next).setup().get();
		IntoImageButton into = (IntoImageButton) load.findViewById(R.id.intobtn);
		into.performClick();
		// The default of true means the check fails if the key is missing; only an explicitly
		// stored false passes.
		assertFalse(app.getSharedPreferences("Check_info", 0).getBoolean(WelcomeActivity.FIRST_RUN, true));
		assertEquals(MainActivity.class.getName(),
				shadowOf(load).getNextStartedActivity().getComponent().getClassName());
		assertTrue(load.isFinishing());
	}

	// Leaving the welcome screen before its 3 s are up: nothing opens afterwards.
	@Test
	public void leavingBeforeTheDelayOpensNothing() throws Exception {
		// The activity is destroyed straight after setup, before its delay can run out.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy()
				.get();
		// A real sleep past the 3 s, followed by idling the main looper, runs anything still
		// scheduled; a surviving timer would have started an activity by now.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(welcome).peekNextStartedActivity());
	}

	@Test
	public void laterRunGoesStraightToMain() {
		// commit writes synchronously, so the flag is stored before the welcome screen reads it.
		app.getSharedPreferences("Check_info", 0).edit().putBoolean(WelcomeActivity.FIRST_RUN, false).commit();
		assertEquals(MainActivity.class.getName(), afterWelcome().getComponent().getClassName());
	}
}
