/*
 * Walks the app from its launch intent to MainActivity, building each started activity with
 * Robolectric and saving a PNG of it. The loop follows whatever intent the current screen starts
 * next, clicking LoadActivity's intobtn when that screen appears. It ends when a MainActivity is
 * reached, and a final shot is taken with the sliding menu open. Native graphics mode and the
 * 360x640dp xhdpi qualifier mean the drawing is real and the screen is 720x1280 px.
 */
package com.braritor.main.guilin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.braritor.testing.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start program: `mvn -o -q test -Dtest=StartApp` runs the app against the stand-in server from
 * its launcher screen to the main screen and saves each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	/**
	 * Numbers the files in the order they are captured.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		shoot(screen);
		while (!(screen instanceof MainActivity)) {
			// Copied into an effectively final variable because screen is reassigned and the
			// lambda below cannot capture it.
			Activity shown = screen;
			if (shown instanceof LoadActivity) {
				shown.findViewById(R.id.intobtn).performClick();
			}
			TestSupport.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
			screen = open(shadowOf(shown).getNextStartedActivity());
			shoot(screen);
		}
		((MainActivity) screen).showMenu();
		shoot(screen);
	}

	private Activity open(Intent intent) throws Exception {
		// The class is resolved by name from the intent's component; asSubclass throws
		// ClassCastException if it does not extend Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the screen load for a second (server answers, pictures), then saves it. */
	private void shoot(Activity activity) throws Exception {
		// 20 rounds of 50 ms give about 1 s of real time, idling the looper each round so results
		// posted from other threads get handled.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View decor = activity.getWindow().getDecorView();
		// The bitmap matches the laid-out decor view; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// For example, target/screens/3-MainActivity.png, relative to the working directory.
		File file = new File("target/screens", ++shots + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Prints the absolute path, so the run's output lists where each screen was saved.
		System.out.println(file.getAbsolutePath());
	}
}
