/*
 * Runs the guide download of the 象鼻山景区 detail screen from first tap to unzipped folder, including
 * pause, resume from a truncated file, a download handler left from another screen and an empty
 * index file. openGuideDetail and download are public static so other tests can bring a detail
 * screen to the same downloaded state. Completion is judged from screen and disk together: the
 * open-guide button, the extracted data.xml, the removed zip and a non-empty download list on the
 * app. AttractionDetailActivity.handler is a static field shared by every detail screen, so each
 * path sets it before building one.
 */
package com.braritor.android.attractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.testing.GuideSupport;
import com.braritor.testing.TestSupport;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The guide download of 象鼻山景区 on its detail screen, stopped half-way and resumed. */
@RunWith(RobolectricTestRunner.class)
public class GuideDownloadTest {

	/** Opens the detail of the guide attraction as the list does, once it has loaded. */
	public static AttractionDetailActivity openGuideDetail() {
		TestSupport.server();
		ARoadTourismApp app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		app.renamefile();
		// The static handler would otherwise carry a download object from an earlier test into
		// this screen.
		AttractionDetailActivity.handler = null;
		app.setSiteid(61);
		AttractionDetailActivity a = Robolectric.buildActivity(AttractionDetailActivity.class,
				new Intent(app, AttractionDetailActivity.class).putExtra("from", "parent")).setup().get();
		// The visible download button is taken as the detail having loaded.
		TestSupport.waitFor(() -> a.findViewById(R.id.downloadfile_layout).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Downloads the guide through the detail screen until the open-guide button shows and it is unzipped. */
	public static void download(AttractionDetailActivity a) {
		a.findViewById(R.id.downloadfile_layout).performClick();
		waitForGuide(a);
	}

	private static void waitForGuide(AttractionDetailActivity a) {
		// The guide unpacks into a folder named after it beside its zip under NEWFILEPATH, and the
		// zip must be gone once extraction ends.
		File data = new File(ARoadTourismApp.NEWFILEPATH + GuideSupport.GUIDE + "/data.xml");
		File zip = new File(ARoadTourismApp.NEWFILEPATH + GuideSupport.GUIDE + ".zip");
		TestSupport.waitFor(() -> a.findViewById(R.id.openzndy).getVisibility() == View.VISIBLE && data.exists()
				&& !zip.exists() && !((ARoadTourismApp) a.getApplication()).getDownlist().isEmpty());
	}

	@Test
	public void downloadShowsProgressPausesResumesAndUnzips() throws Exception {
		AttractionDetailActivity a = openGuideDetail();
		TextView percent = (TextView) a.findViewById(R.id.textprogress);
		TextView size = (TextView) a.findViewById(R.id.downloadSize);
		View progress = a.findViewById(R.id.progressLayout);
		a.findViewById(R.id.downloadfile_layout).performClick();
		// one main-thread task at a time, so the first progress report is seen before the rest
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Tasks run one at a time under a 10 s limit, sleeping 5 ms whenever the queue is empty so
		// the download thread can post more.
		long end = System.currentTimeMillis() + 10000;
		while (progress.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
		// Mid-download the percent has one to three digits, and the size reads downloaded over
		// total, the total being 0.05MB.
		assertTrue(percent.getText().toString().matches("\\d{1,3}%"));
		assertTrue(size.getText().toString(), size.getText().toString().matches("\\d+\\.\\d+MB/0\\.05MB"));
		assertEquals(View.GONE, a.findViewById(R.id.openzndy).getVisibility());

		// The first tap on the progress area stops the handler, shows the paused state and hides
		// the percent.
		progress.performClick();
		assertTrue(AttractionDetailActivity.handler.isStop());
		assertEquals(View.VISIBLE, a.findViewById(R.id.downlstuta).getVisibility());
		assertEquals(View.GONE, percent.getVisibility());
		// The 300 ms sleep and idle let any callbacks already queued by the stopped download run
		// before the button is checked.
		Thread.sleep(300);
		looper.idle();
		assertEquals("a stopped download reports nothing", View.GONE, a.findViewById(R.id.openzndy).getVisibility());
		// as if stopped half-way: the resumed download must ask for the rest only
		String zip = ARoadTourismApp.NEWFILEPATH + GuideSupport.GUIDE + ".zip";
		try (RandomAccessFile part = new RandomAccessFile(zip, "rw")) {
			// Truncating under try-with-resources leaves the file closed before the download
			// writes to it again.
			part.setLength(part.length() / 2);
		}

		// A second tap on the same view resumes, clearing the stop flag and hiding the paused
		// state.
		progress.performClick();
		assertFalse(AttractionDetailActivity.handler.isStop());
		assertEquals(View.GONE, a.findViewById(R.id.downlstuta).getVisibility());
		waitForGuide(a);
		assertEquals("100%", percent.getText().toString());
		assertEquals("0.05MB/0.05MB", size.getText().toString());
		File folder = new File(ARoadTourismApp.NEWFILEPATH + GuideSupport.GUIDE);
		assertTrue(new File(folder, "audio/xiangbishan.wav").isFile());
		// The finished download is recorded on the app with the guide's name, the site id as the
		// string "61" and the extracted folder's path.
		DownlAttractionDetail entry = ((ARoadTourismApp) a.getApplication()).getDownlist().get(0);
		assertEquals(GuideSupport.GUIDE, entry.getName());
		assertEquals("61", entry.getId());
		assertEquals(folder.getPath(), entry.getPath());
	}

	@Test
	public void reopenedHalfDownloadGoesOnAsOneDownload() throws Exception {
		TestSupport.server();
		ARoadTourismApp app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		app.renamefile();
		app.setSiteid(61);
		// The progress file sits beside the zip, named after the guide with .xml; a pro of 50
		// marks a half-done download.
		File progress = new File(ARoadTourismApp.NEWFILEPATH + GuideSupport.GUIDE + ".xml");
		byte[] half = "<progresslinfo><progress><pro>50</pro></progress></progresslinfo>".getBytes(StandardCharsets.UTF_8);
		// still running from an earlier screen: it is stopped and this screen's download goes on
		Files.write(progress.toPath(), half);
		// A handler aimed at port 1, which gives no answer here, with an empty callback, set as
		// the static handler as if left running by an earlier screen.
		HttpHandler running = new HttpHandler("http://127.0.0.1:1/", new File(progress.getPath() + ".part"), true,
				new AjaxCallBack<File>() {});
		AttractionDetailActivity.handler = running;
		waitForGuide(Robolectric.buildActivity(AttractionDetailActivity.class,
				new Intent(app, AttractionDetailActivity.class).putExtra("from", "parent")).setup().get());
		// The new screen stopped the old handler and still finished its own download.
		assertTrue(running.isStop());
		// after a restart there is no download object: the screen goes on with it
		Files.write(progress.toPath(), half);
		AttractionDetailActivity.handler = null;
		waitForGuide(Robolectric.buildActivity(AttractionDetailActivity.class,
				new Intent(app, AttractionDetailActivity.class).putExtra("from", "parent")).setup().get());
	}

	@Test
	public void unreadableIndexIsStartedAfresh() throws Exception {
		AttractionDetailActivity a = openGuideDetail();
		// An empty downlinfo.xml cannot be parsed; the download must still succeed and its entry
		// comes first in the list.
		Files.write(new File(ARoadTourismApp.NEWFILEPATH + "downlinfo.xml").toPath(), new byte[0]);
		download(a);
		assertEquals(GuideSupport.GUIDE, ((ARoadTourismApp) a.getApplication()).getDownlist().get(0).getName());
	}
}
