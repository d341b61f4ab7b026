/*
 * Exercises the downloaded-guides list on MainActivity. Each test installs guide folders, writes a
 * progress file marking each one finished, and writes downlinfo.xml under
 * ARoadTourismApp.NEWFILEPATH. MainActivity then fills its list after setup returns, so the tests
 * wait for the adapter before reading rows. A row tap sets the application's site id and opens
 * AttractionDetailActivity. The delete button asks first and, once confirmed, removes the folder
 * and progress file and drops the entry from both the adapter and the application's download list.
 */
package com.braritor.android.myarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.MainActivity;
import com.braritor.main.guilin.R;
import com.braritor.testing.GuideSupport;
import com.braritor.testing.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 我的景区 on the main screen lists downlinfo.xml, opens a detail and deletes a guide after asking. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_wdjqTest {
	/**
	 * The format arguments are, in order: id, name, foreword, id again for the image path, and the
	 * folder path.
	 */
	private static final String ENTRY = "<downlinfo><id>%d</id><downltime>2024-5-1</downltime><name>%s</name>"
			+ "<Foreword>%s</Foreword><ImageUrl>upload/pic/%d_1.jpg</ImageUrl><path>%s</path></downlinfo>";

	@Test
	public void listsDownloadsOpensTheDetailAndDeletesAfterAsking() throws Exception {
		TestSupport.server();
		ARoadTourismApp app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		// renamefile is called on the application before any file under NEWFILEPATH is written, as
		// in the other tests that install guides.
		app.renamefile();
		File xiangshan = downloaded("象鼻山景区");
		File qixing = downloaded("七星景区");
		Files.write(new File(ARoadTourismApp.NEWFILEPATH + "downlinfo.xml").toPath(),
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?><downlinfos>"
						+ entry(61, xiangshan, "象鼻山是桂林城徽。") + entry(62, qixing, "七星山七峰排列如北斗。")
						+ "</downlinfos>").getBytes(StandardCharsets.UTF_8));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.down_listview);
		// The list is not filled when setup returns, so the test waits for both entries.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Rows are built through the adapter directly, which works whether or not the ListView has
		// laid them out.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("象鼻山景区", text(first, R.id.downl_item_name));
		assertEquals("象鼻山是桂林城徽。", text(first, R.id.downl_item_foreword));
		assertEquals("七星景区", text(list.getAdapter().getView(1, null, list), R.id.downl_item_name));

		list.performItemClick(first, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("parent", detail.getStringExtra("from"));
		assertEquals(61, app.getSiteid());

		list.getAdapter().getView(1, null, list).findViewById(R.id.downl_item_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除吗？", shadowOf(ask).getMessage().toString());
		// Idling the main looper runs whatever the confirmation queued, before the files are
		// checked.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(qixing.exists());
		assertFalse(new File(ARoadTourismApp.NEWFILEPATH + "七星景区.xml").exists());
		// The other guide's folder must survive, so deletion is limited to the chosen row.
		assertTrue(new File(xiangshan, "data.xml").exists());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, app.getDownlist().size());
		assertEquals("象鼻山景区", app.getDownlist().get(0).getName());
	}

	@Test
	public void guideSavedWithoutAPhotoIsListed() throws Exception {
		TestSupport.server();
		((ARoadTourismApp) RuntimeEnvironment.getApplication()).renamefile();
		File folder = downloaded("象鼻山景区");
		// the detail screen saves " " as the image of an attraction without photos
		Files.write(new File(ARoadTourismApp.NEWFILEPATH + "downlinfo.xml").toPath(), ("<downlinfos>"
				+ entry(61, folder, "象鼻山是桂林城徽。").replace("upload/pic/61_1.jpg", " ") + "</downlinfos>")
				.getBytes(StandardCharsets.UTF_8));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.down_listview);
		// Waiting for one row shows that an entry whose image is a single space still loads.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("象鼻山景区", text(list.getAdapter().getView(0, null, list), R.id.downl_item_name));
	}

	/** A guide as a finished download leaves it: its folder and its progress file. */
	private static File downloaded(String name) throws Exception {
		// The progress file is named after the guide plus .xml, and pro 100 is the value a
		// finished download holds.
		File folder = GuideSupport.install(name);
		Files.write(new File(ARoadTourismApp.NEWFILEPATH + name + ".xml").toPath(),
				"<progresslinfo><progress><pro>100</pro></progress></progresslinfo>".getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	private static String entry(int id, File folder, String foreword) {
		// folder.getName() fills the name field, so the row title is the folder name that
		// GuideSupport.install created.
		return String.format(ENTRY, id, folder.getName(), foreword, id, folder.getPath());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
