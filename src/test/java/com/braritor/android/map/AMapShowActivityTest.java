/*
 * Tests the smart-guide map for the installed 象鼻山 guide. Simulated GPS fixes drive the
 * distance-sorted list, the bottom bar and auto play, and camera zoom drives which markers are
 * visible. Taps on rows and on the info window move the camera, play audio and open the experience
 * page. One test reaches the map the way a user does, through a guide download; the others install
 * the guide directly and start the map with the guide name. Private marker lists are read by
 * reflection, and every simulated fix is followed by idling the main looper so its callbacks have
 * run before assertions.
 */
package com.braritor.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.android.attractions.GuideDownloadTest;
import com.braritor.bean.DataByZipMap;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.testing.GuideSupport;
import com.braritor.testing.TestSupport;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The smart guide of 象鼻山景区 (象鼻山, 水月洞 hot; 普贤塔 without audio, 爱情岛 not hot). */
@RunWith(RobolectricTestRunner.class)
public class AMapShowActivityTest {
	/**
	 * Folder inside the guide where audio files sit; assertPlaying joins it between the guide path
	 * and the file name.
	 */
	private static final String FOLDER_AUDIO = "/audio/";
	private ARoadTourismApp app;
	private LocationManager locations;

	@Before
	public void setUp() {
		app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS enabled, fixes pushed through the shadow reach the activity's location
		// listener.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Every media source reports a duration of 1000 ms and no preparation delay, so players
		// can prepare and start without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Each test starts with an empty image memory cache before the info-window image check.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Test
	public void openedGuideSortsByTheFixPlaysNearestAndShowsTheTappedAttraction() throws Exception {
		AttractionDetailActivity detail = GuideDownloadTest.openGuideDetail();
		GuideDownloadTest.download(detail);
		// The guide detail's button starts the map; its intent is passed on so the map opens
		// exactly as it would from the app.
		detail.findViewById(R.id.openzndy).performClick();
		AMapShowActivity map = Robolectric.buildActivity(AMapShowActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		TextView name = (TextView) map.findViewById(R.id.tourname_bottomview);
		assertEquals("象鼻山", name.getText().toString());

		// Turns auto play on, so the first fix below should start the nearest attraction's audio.
		map.root.findViewById(R.id.text1).performClick(); // auto play on
		// At 25.2656, 110.2984 the nearest of the four attractions is 爱情岛, so it becomes the bar's
		// name and its file plays.
		fix(25.2656, 110.2984, 0);
		assertEquals("爱情岛", name.getText().toString());
		assertPlaying(map, "aiqingdao.wav");
		ListView list = (ListView) map.findViewById(R.id.map_listview);
		List<String> names = new ArrayList<String>();
		double last = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(text(row, R.id.dataNameText));
			String dis = text(row, R.id.dataDisText);
			// All four are under a kilometre here, so each distance has the form digits, point,
			// two digits, then m, e.g. 856.40m.
			assertTrue(dis, dis.matches("\\d+\\.\\d\\dm"));
			double metres = Double.parseDouble(dis.substring(0, dis.length() - 1));
			// Distances never decrease down the list, which proves the sort by the last fix.
			assertTrue(metres >= last);
			last = metres;
		}
		assertEquals("爱情岛", names.get(0));
		assertEquals(4, names.size());
		// A second fix, stamped 5 seconds after the first in both wall and elapsed time; the bar's
		// distance must then equal the first row's distance.
		fix(25.2658, 110.2986, 5000);
		assertEquals(text(list.getAdapter().getView(0, null, list), R.id.dataDisText),
				((TextView) map.findViewById(R.id.distance_text)).getText().toString());

		int pos = names.indexOf("象鼻山");
		// Tapping the 象鼻山 row centres the camera at zoom 18 on its coordinates, the same values
		// DataUtilTest reads for id 101.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		CameraPosition camera = map.aMap.getCameraPosition();
		assertEquals(18, camera.zoom, 0);
		assertEquals(25.2668, camera.target.latitude, 1e-9);
		assertEquals(110.2970, camera.target.longitude, 1e-9);
		View window = map.findViewById(R.id.amapView);
		assertEquals("象鼻山", text(window, R.id.pop_text));
		assertTrue(text(window, R.id.pop_introduce).startsWith("象鼻山位于漓江"));
		ListView children = (ListView) window.findViewById(R.id.childs_attraction_listview);
		assertEquals(View.VISIBLE, children.getVisibility());
		// 象鼻山 has two child attractions, so the child list is shown with two rows.
		assertEquals(2, children.getAdapter().getCount());
		int size = app.getResources().getDimensionPixelOffset(R.dimen.map_alert_imgwidth);
		int height = app.getResources().getDimensionPixelOffset(R.dimen.map_alert_imgheight);
		// The expected image address comes from getImageServer with the window's image dimensions;
		// the loader's URI must start with it followed by '_'.
		String image = app.getImageServer("http://www.tourapp.example/upload/pic/101.jpg", size, height, 0);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) window.findViewById(R.id.pop_img))
				.startsWith(image + "_"));

		window.findViewById(R.id.play).performClick();
		assertPlaying(map, "xiangbishan.wav");
		assertEquals("象鼻山", name.getText().toString());
		// The experience button opens ExpressActivity with the page address for id 101.
		window.findViewById(R.id.tyy).performClick();
		Intent exp = shadowOf(map).getNextStartedActivity();
		assertEquals(ExpressActivity.class.getName(), exp.getComponent().getClassName());
		assertEquals("http://www.tourapp.example/exp/101.html", exp.getStringExtra("exp_url"));
		// the experience page released the player; back on the map, play starts the audio afresh
		window.findViewById(R.id.play).performClick();
		assertPlaying(map, "xiangbishan.wav");
	}

	@Test
	public void aFixShowsTheNearestNameWithItsOwnDistance() throws Exception {
		// The guide is installed directly rather than downloaded.
		AMapShowActivity map = openInstalled();
		fix(25.2656, 110.2984, 0);
		ListView list = (ListView) map.findViewById(R.id.map_listview);
		View nearest = list.getAdapter().getView(0, null, list);
		View bar = map.getWindow().getDecorView();
		assertEquals("爱情岛", text(bar, R.id.tourname_bottomview));
		// The bar repeats the nearest row exactly, name and formatted distance.
		assertEquals(text(nearest, R.id.dataNameText), text(bar, R.id.tourname_bottomview));
		assertEquals(text(nearest, R.id.dataDisText), text(bar, R.id.distance_text));
	}

	@Test
	public void zoomBandsShowAndHideMarkers() throws Exception {
		AMapShowActivity map = openInstalled();
		// Hot and other markers are split into separate private lists, read by reflection.
		List<Marker> hot = markers(map, "hotItems");
		List<Marker> other = markers(map, "otherItems");
		// At zoom 14 only hot markers are visible and no aider marker is shown.
		zoom(map, 14);
		assertEquals("[true, true]", visible(hot));
		assertEquals("[false, false]", visible(other));
		assertEquals("[]", shown(markers(map, "aiderItems")));
		zoom(map, 15);
		// Aiders appear by type as zoom grows: the gate from 15, parking from 16, ticket office
		// and toilet from 17.
		assertEquals("[大门]", shown(markers(map, "aiderItems")));
		zoom(map, 16);
		assertEquals("[大门, 停车场]", shown(markers(map, "aiderItems")));
		assertEquals("[false, false]", visible(other));
		zoom(map, 17);
		assertEquals("[大门, 停车场, 售票点, 厕所]", shown(markers(map, "aiderItems")));
		assertEquals("[false, false]", visible(other));
		zoom(map, 18);
		// Other attractions stay hidden until zoom 18.
		assertEquals("[true, true]", visible(other));
		zoom(map, 20);
		// Zooming to 20 leaves the camera at 19, the highest zoom the map allows.
		assertEquals(19, map.aMap.getCameraPosition().zoom, 0);

		// With aider markers turned off, zoom 17 shows none of them.
		map.root.findViewById(R.id.text4).performClick(); // aider markers off
		zoom(map, 17);
		assertEquals("[]", shown(markers(map, "aiderItems")));
	}

	@Test
	public void hotMarkersAndRowsDifferFromOthersAndLabelsFollowTheToggle() throws Exception {
		AMapShowActivity map = openInstalled();
		assertEquals("[象鼻山, 水月洞]", names(markers(map, "hotItems")));
		assertEquals("[普贤塔, 爱情岛]", names(markers(map, "otherItems")));
		ListView list = (ListView) map.findViewById(R.id.map_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			boolean hot = text(row, R.id.dataNameText).matches("象鼻山|水月洞");
			assertEquals(hot ? View.VISIBLE : View.GONE, row.findViewById(R.id.huo).getVisibility());
		}
		DataByZipMap data = new DataByZipMap();
		data.setName("太平天国革命遗址陈列馆");
		// The icon factory picks the hot drawable from its flags and cuts the label to five
		// characters: the eleven-character name becomes 太平天国革.
		ViewGroup hotIcon = (ViewGroup) map.iconCreatFactory(true, true, data);
		assertEquals(R.drawable.hotviewport_nosel_map, resId((ImageView) hotIcon.getChildAt(0)));
		assertEquals("太平天国革", ((TextView) hotIcon.getChildAt(1)).getText().toString());
		ViewGroup otherIcon = (ViewGroup) map.iconCreatFactory(false, false, data);
		assertEquals(R.drawable.viewport_nosel_map, resId((ImageView) otherIcon.getChildAt(0)));
		// With both flags false the icon uses the plain drawable and an empty label.
		assertEquals("", ((TextView) otherIcon.getChildAt(1)).getText().toString());
		// With labels turned off, even the hot icon's label is empty.
		map.root.findViewById(R.id.text2).performClick(); // labels off
		assertEquals("", ((TextView) ((ViewGroup) map.iconCreatFactory(true, true, data)).getChildAt(1)).getText()
				.toString());
	}

	@Test
	public void distancesAreFormattedByTheirSize() throws Exception {
		AMapShowActivity map = openInstalled();
		ListView list = (ListView) map.findViewById(R.id.map_listview);
		// Each value is written into the sorted data behind row i, and that row must show the
		// paired text: zero shows nothing, under 1000 shows metres with two decimals, 2345 rounds
		// to 2.35km, and anything over 10000 shows >10km.
		double[] metres = { 0, 856.4, 2345, 10001 };
		String[] shown = { "", "856.40m", "2.35km", ">10km" };
		for (int i = 0; i < metres.length; i++) {
			map.sortByDisData.get(i).setDistance(metres[i]);
			assertEquals(shown[i], text(list.getAdapter().getView(i, null, list), R.id.dataDisText));
		}
		// The audio button formats on its own: 250 gives one decimal, 250.0m, and 1500 gives
		// 1.50km.
		audioPlayBtn button = new audioPlayBtn(map);
		button.setDistance(250);
		assertEquals("250.0m", button.getDistance());
		button.setDistance(1500);
		assertEquals("1.50km", button.getDistance());
	}

	@Test
	public void bareAudioFolderCountsAsNoAudio() throws Exception {
		AMapShowActivity map = openInstalled();
		ListView list = (ListView) map.findViewById(R.id.map_listview);
		int pos = -1;
		for (int i = 0; i < map.sortByDisData.size(); i++) {
			// Scans the whole sorted list for 普贤塔's row, whose position depends on the current
			// sort.
			pos = "普贤塔".equals(map.sortByDisData.get(i).getName()) ? i : pos;
		}
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		View play = map.findViewById(R.id.amapView).findViewById(R.id.play);
		// An attraction without audio shows the no-audio icon, and pressing play creates no
		// player.
		assertEquals(R.drawable.audio_no_img, resId((ImageView) play));
		play.performClick();
		assertNull(map.mediaPlayer);
		// A path naming only the audio folder, with no file, is treated as no audio: no player is
		// created and the icon stays the play icon.
		map.audioPlayBtn_bottomView.setMp3Url("audio/");
		map.audioPlayBtn_bottomView.performClick();
		assertNull(map.mediaPlayer);
		assertEquals(R.drawable.playaudio_map, resId(map.audioPlayBtn_bottomView));
	}

	@Test
	public void menuTogglesTileLayerAiderMuteAndSharePanel() throws Exception {
		AMapShowActivity map = openInstalled();
		// The tile-layer switch clears isShowOther.
		map.root.findViewById(R.id.text3).performClick();
		assertFalse(map.isShowOther);
		map.root2.findViewById(R.id.jy).performClick();
		// The mute item mutes the music stream through AudioManager.
		assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_MUSIC));
		map.root2.findViewById(R.id.shareMap).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.show_shareview).getVisibility());
		map.findViewById(R.id.sharewx).performClick();
		// The WeChat share result is posted to the main looper, so it is idled before the failure
		// toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sets up the test server, runs renamefile, then installs the guide; the map opens with the
	 * guide name as the name extra.
	 */
	private AMapShowActivity openInstalled() throws Exception {
		TestSupport.server();
		app.renamefile();
		GuideSupport.install(GuideSupport.GUIDE);
		return Robolectric.buildActivity(AMapShowActivity.class, new Intent().putExtra("name", GuideSupport.GUIDE))
				.setup().get();
	}

	/**
	 * Builds a GPS fix with 5 m accuracy, stamped later milliseconds after now.
	 */
	private void fix(double lat, double lng, long later) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis() + later);
		// Elapsed time is in nanoseconds, so the millisecond offset is multiplied by 1,000,000:
		// 5000 ms becomes 5,000,000,000 ns.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + later * 1000000L);
		shadowOf(locations).simulateLocation(l);
		// Idling runs the listener callbacks the fix posted, so sorting and playback are done
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertPlaying(AMapShowActivity map, String file) {
		assertTrue(map.mediaPlayer.isPlaying());
		// The player's source must be the full file under the installed guide's audio folder, e.g.
		// …/audio/aiqingdao.wav.
		assertEquals(DataSource.toDataSource(ARoadTourismApp.NEWFILEPATH + GuideSupport.GUIDE + FOLDER_AUDIO + file),
				shadowOf(map.mediaPlayer).getDataSource());
	}

	private static void zoom(AMapShowActivity map, float zoom) {
		map.aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	@SuppressWarnings("unchecked")
	private static List<Marker> markers(AMapShowActivity map, String field) throws Exception {
		// The lists are private fields of AMapShowActivity, so they are read by name through
		// reflection.
		Field f = AMapShowActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return (List<Marker>) f.get(map);
	}

	private static String visible(List<Marker> markers) {
		List<Boolean> v = new ArrayList<Boolean>();
		for (Marker m : markers) {
			v.add(m.isVisible());
		}
		return v.toString();
	}

	/** The types of the visible aider markers. */
	private static String shown(List<Marker> aiders) {
		List<String> v = new ArrayList<String>();
		for (Marker m : aiders) {
			if (m.isVisible()) {
				// The snippet holds the aider's type, such as 大门, so the visible markers come back
				// as a list of types.
				v.add(m.getSnippet());
			}
		}
		return v.toString();
	}

	private static String names(List<Marker> markers) {
		List<String> v = new ArrayList<String>();
		for (Marker m : markers) {
			// Each attraction marker carries its DataByZipMap as the marker object, which supplies
			// the name.
			v.add(((DataByZipMap) m.getObject()).getName());
		}
		return v.toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int resId(ImageView view) {
		// Compares drawables by the resource id they were created from, as recorded by the
		// Robolectric shadow.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
