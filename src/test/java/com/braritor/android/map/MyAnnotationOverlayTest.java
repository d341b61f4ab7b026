/*
 * Builds MyAnnotationOverlay on a Baidu MapView, with one item per point in the installed guide's
 * data.xml, and checks what the shared popup view shows. setUp parses the guide, inflates the
 * popup layout and hands the overlay each of its widgets, so the tests read results straight from
 * those widgets. Taps by index, or onSelect with a hand-made DataByZipMap, fill the title,
 * introduction, audio button, picture and child list. A tap on the map itself removes the popup
 * from the map.
 */
package com.braritor.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.braritor.bean.DataByZipMap;
import com.braritor.bean.TourInfoByZipXml;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.testing.GuideSupport;
import com.braritor.testing.TestSupport;
import com.braritor.util.PullXmlParserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Baidu overlay of the 象鼻山景区 guide fills its popup on taps, on onSelect and on list taps. */
@RunWith(RobolectricTestRunner.class)
public class MyAnnotationOverlayTest {
	private Activity activity;
	private ARoadTourismApp app;
	private View popup;
	private MapView map;
	private MyAnnotationOverlay overlay;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = (ARoadTourismApp) activity.getApplication();
		app.renamefile();
		TourInfoByZipXml xml;
		// try-with-resources closes the data.xml stream once the parser has read it.
		try (InputStream in = new FileInputStream(GuideSupport.install(GuideSupport.GUIDE).getPath() + "/data.xml")) {
			xml = new PullXmlParserUtil().parse(in);
		}
		popup = activity.getLayoutInflater().inflate(R.layout.map_annotation_view, null);
		map = new MapView(activity);
		overlay = new MyAnnotationOverlay(new ColorDrawable(), map, xml, popup, (TextView) view(R.id.pop_text),
				(TextView) view(R.id.pop_introduce), (audioPlayBtn) view(R.id.play), (MyExpBtn) view(R.id.tyy),
				new PopupOverlay(map), (MapImageView) view(R.id.pop_img), activity,
				(ListView) view(R.id.childs_attraction_listview));
		// Item indexes follow the order of getDataByZipMaps, so onTap(1) in the tests means the
		// second point of the guide.
		for (DataByZipMap d : xml.getDataListByZipMap().getDataByZipMaps()) {
			overlay.addItem(new MyOverlayItem(point(d), d.getName(), "", d));
		}
		// The image loader is a process-wide singleton; emptying its memory cache keeps pictures
		// loaded by one test from carrying over to the next.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Test
	public void tapFillsThePopupAndCentresTheMapAndListTapsUpdateIt() {
		assertTrue(overlay.onTap(1));
		assertEquals("水月洞", text(R.id.pop_text));
		assertTrue(text(R.id.pop_introduce).startsWith("水月洞在象鼻与象腿之间"));
		assertEquals(R.drawable.bofang_map, background(R.id.play));
		assertEquals(R.drawable.viewpath_no_img, background(R.id.tyy));
		assertEquals("102", ((MapImageView) view(R.id.pop_img)).getImgid());
		// Only the prefix is compared, because the value the loader records for the view carries
		// further text after the underscore.
		assertTrue(loading().startsWith(app.getOldImageServer(width(), height()) + "upload/pic/102.jpg_"));
		assertSame(map, popup.getParent());
		// Centre coordinates are compared with a tolerance of one E6 unit, since point truncates
		// degrees to integers.
		assertEquals(25267000, map.getMapCenter().getLatitudeE6(), 1);
		assertEquals(110296200, map.getMapCenter().getLongitudeE6(), 1);

		ListView children = (ListView) view(R.id.childs_attraction_listview);
		assertEquals(View.VISIBLE, children.getVisibility());
		assertEquals(3, children.getAdapter().getCount());
		// Positions 1 and 2 pick the second and third child rows; position 0 goes back to 水月洞
		// itself.
		children.performItemClick(null, 1, 1);
		assertEquals("水月洞摩崖石刻", text(R.id.pop_text));
		assertEquals("audio/tike.wav", ((audioPlayBtn) view(R.id.play)).getMp3Url());
		children.performItemClick(null, 2, 2);
		assertEquals("象眼岩", text(R.id.pop_text));
		assertEquals(R.drawable.audio_no_img, background(R.id.play));
		children.performItemClick(null, 0, 0);
		assertEquals("水月洞", text(R.id.pop_text));
		assertEquals(R.drawable.bofang_map, background(R.id.play));

		// A tap on the map, even at the centre the item moved it to, returns false and detaches
		// the popup.
		assertFalse(overlay.onTap(map.getMapCenter(), map));
		assertNull(popup.getParent());
	}

	@Test
	public void onSelectFillsThePopupWithoutMovingTheMap() {
		overlay.onTap(0);
		DataByZipMap hall = new DataByZipMap();
		hall.setId("1");
		hall.setName("太平天国革命遗址陈列馆");
		hall.setPic("http://www.tourapp.example/upload/pic/hall.jpg");
		// mp3urlNew holds only a folder prefix, which the popup treats as no audio and marks with
		// audio_no_img.
		hall.setMp3urlNew("audio/");
		hall.setY(25.2683);
		hall.setX(110.2956);
		overlay.onSelect(hall);
		// The eleven-character name is cut to its first seven characters followed by an ellipsis.
		assertEquals("太平天国革命遗...", text(R.id.pop_text));
		assertEquals(" ", text(R.id.pop_introduce));
		assertEquals(R.drawable.audio_no_img, background(R.id.play));
		assertEquals(View.GONE, view(R.id.childs_attraction_listview).getVisibility());
		assertTrue(loading().startsWith(app.getImageServer(hall.getPic(), width(), height(), 0) + "_"));
		assertSame(map, popup.getParent());
		// The expected latitude is not the hall's 25.2683 degrees, so onSelect leaves the centre
		// where onTap(0) put it.
		assertEquals(25266800, map.getMapCenter().getLatitudeE6(), 1);
	}

	private static GeoPoint point(DataByZipMap d) {
		// Degrees become integer E6 units by truncation toward zero, so a product just under a
		// whole number loses one unit; the one-unit tolerance in the assertions absorbs this.
		return new GeoPoint((int) (d.getY() * 1E6), (int) (d.getX() * 1E6));
	}

	private String loading() {
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) view(R.id.pop_img));
	}

	private int width() {
		return activity.getResources().getDimensionPixelOffset(R.dimen.map_alert_imgwidth);
	}

	private int height() {
		return activity.getResources().getDimensionPixelOffset(R.dimen.map_alert_imgheight);
	}

	private View view(int id) {
		return popup.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int background(int id) {
		// Returns the resource id the view's background drawable was created from, so backgrounds
		// compare as R.drawable ids.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}
}
