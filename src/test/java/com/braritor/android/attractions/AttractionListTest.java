/*
 * Drives the main attraction list, the child list and the search screen through Robolectric, and
 * checks what each shows and which screen and site id a tap leads to. setUp starts the server
 * through TestSupport and fixes a last known GPS position, so every list is sorted and labelled by
 * distance from the same point. The static helpers pull, loading and htmlServer simulate a drag,
 * read the refresh state and serve an HTML page where JSON is expected; ScenicSpotTest reuses
 * them. Failure paths point the static NetworkConnect.host at an address with no reply or at the
 * HTML server, and a later TestSupport.server() call is what lets the retry load again.
 */
package com.braritor.android.attractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.MainActivity;
import com.braritor.main.guilin.R;
import com.braritor.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * The attraction list of the main screen, the child list and search, against the stand-in
 * server (26 attractions under 桂林 59; 象鼻山景区 61 has the children 象鼻山 101, 水月洞, 普贤塔, 爱情岛).
 */
@RunWith(RobolectricTestRunner.class)
public class AttractionListTest {
	/**
	 * The application as Robolectric sees it; tests set its current site id, which the screens
	 * load by and which a tap on a row overwrites.
	 */
	private ARoadTourismApp app;

	@Before
	public void setUp() {
		// Called before any screen is built, since every screen starts loading during its setup.
		TestSupport.server();
		app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		// 856.40 m south-east of 象鼻山景区 (its nearest) and 2.35 km from 七星景区
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is enabled and given a fix with the current time; the distances
		// asserted later, 856.40m and 2.35km, depend on these exact coordinates.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.2595115);
		here.setLongitude(110.2961105);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/**
	 * The main list and the spot list both use the id pull_refresh_list, and the ListView inside
	 * is reached through getRefreshableView().
	 */
	private static PullToRefreshListView pullList(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Casts the adapter item, so a position holding anything other than an Attractions fails with
	 * a ClassCastException.
	 */
	private static Attractions item(ListView list, int pos) {
		return (Attractions) list.getAdapter().getItem(pos);
	}

	/** The row the adapter draws for the attraction of that name. */
	private static View row(ListView list, String name) {
		// Searches the adapter rather than the drawn children, so rows scrolled out of view are
		// still found; getView with a null convertView builds a fresh row for that position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(item(list, i).getName())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		// A missing name fails the test with the name in the message instead of returning null.
		throw new AssertionError(name + " not listed");
	}

	/** A finger dragged down (or up) across the list. */
	static void pull(View v, boolean down) {
		// Down drags from y 50 to y 350, up from 350 to 50, always at x 100; with one move at the
		// midpoint y 200 the gesture is DOWN, two MOVEs and UP, 50 ms apart, all sharing down time
		// t so the view reads them as one gesture.
		float from = down ? 50 : 350, to = down ? 350 : 50;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** The header or footer of a refresh under way. */
	static boolean loading(PullToRefreshListView p) {
		// Treats the first and last child of the refresh view as its header and footer layouts;
		// either being shown counts as a refresh under way, both hidden as idle.
		return p.getChildAt(0).isShown() || p.getChildAt(p.getChildCount() - 1).isShown();
	}

	/** Points the app at a server that answers every request with an HTML page and status 200. */
	static HttpServer htmlServer() throws IOException {
		// Port 0 lets the system pick a free port, which getAddress() reads back to build the host
		// URL.
		HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		html.createContext("/", x -> {
			// Status 200 with a body that is not JSON, so the failure lies in parsing the reply,
			// not in the HTTP status; the caller must stop the server, and the host stays pointed
			// at it until changed again.
			byte[] body = "<html>Bad Gateway</html>".getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		html.start();
		NetworkConnect.host = "http://127.0.0.1:" + html.getAddress().getPort() + "/";
		return html;
	}

	@Test
	public void mainListShowsNearestFirstWithBadgesAndDistanceAndOpensDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = pullList(main).getRefreshableView();
		// The first page holds 20 attractions, and the wait also needs drawn children because
		// getChildAt(0) is read next.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20 && list.getChildCount() > 0);

		View first = list.getChildAt(0);
		assertEquals("象鼻山景区", text(first, R.id.attraction_item_name));
		assertEquals("象鼻山是桂林城徽，山形如巨象临江饮水。", text(first, R.id.attraction_item_foreword));
		// Under a kilometre the distance shows in metres with two decimals, above it in
		// kilometres: 856.40m here, 2.35km for 七星景区.
		assertEquals("856.40m", text(first, R.id.juli));
		assertTrue(first.findViewById(R.id.tuijian_img).isShown());
		assertTrue(first.findViewById(R.id.quanjing).isShown());
		assertTrue(first.findViewById(R.id.daoyou).isShown());
		View qixing = row(list, "七星景区");
		assertEquals("2.35km", text(qixing, R.id.juli));
		// 七星景区 has the guide badge but not the panorama one, and 訾洲公园 lacks the recommended badge,
		// covering the GONE branch of each badge.
		assertEquals(View.VISIBLE, qixing.findViewById(R.id.daoyou).getVisibility());
		assertEquals(View.GONE, qixing.findViewById(R.id.quanjing).getVisibility());
		assertEquals(View.GONE, row(list, "訾洲公园").findViewById(R.id.tuijian_img).getVisibility());

		// Tapping a top-level row sends "parent" in the "from" extra and stores the row's id 61 as
		// the app site id.
		list.performItemClick(first, 0, 0);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(AttractionDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("parent", it.getStringExtra("from"));
		assertEquals(61, app.getSiteid());
	}

	@Test
	public void pullingUpAppendsTheNextPageAnEmptyPageKeepsTheListAndPullingDownReloads() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView p = pullList(main);
		ListView list = p.getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20 && list.getChildCount() > 0);

		// With position 19 the last one visible the list is at its end, where an upward drag
		// starts the footer refresh.
		list.setSelection(19);
		TestSupport.waitFor(() -> list.getLastVisiblePosition() == 19);
		pull(p, false);
		// A pull-up never shows the header; the second page adds 6 rows, making 26 in the same
		// order and ending with 龙脊梯田.
		assertFalse(p.isHeaderShown());
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 26 && !loading(p));
		assertEquals("象鼻山景区", item(list, 0).getName());
		assertEquals("龙脊梯田", item(list, 25).getName());

		// page 3 is empty: the 26 stay
		list.setSelection(25);
		TestSupport.waitFor(() -> list.getLastVisiblePosition() == 25);
		pull(p, false);
		// The footer shows while the empty third page is fetched and hides once it arrives, with
		// none of the 26 rows dropped.
		assertTrue(loading(p));
		TestSupport.waitFor(() -> !loading(p));
		assertEquals(26, list.getAdapter().getCount());

		list.setSelection(0);
		TestSupport.waitFor(() -> list.getFirstVisiblePosition() == 0);
		// From the top a downward drag shows the header and reloads only the first page, so the
		// count falls from 26 back to 20.
		pull(p, true);
		assertTrue(p.isHeaderShown());
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20 && !loading(p));
		assertEquals("象鼻山景区", item(list, 0).getName());
	}

	@Test
	public void aFailedPullUpEnds() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView p = pullList(main);
		ListView list = p.getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20 && list.getChildCount() > 0);

		// Port 1 on the loopback address gives no answer here, so the next page request fails; the
		// refresh must still end and the 20 rows stay.
		NetworkConnect.host = "http://127.0.0.1:1/";
		list.setSelection(19);
		TestSupport.waitFor(() -> list.getLastVisiblePosition() == 19);
		pull(p, false);
		assertTrue(loading(p));
		TestSupport.waitFor(() -> !loading(p));
		assertEquals(20, list.getAdapter().getCount());
	}

	@Test
	public void serverDownShowsTheErrorLayoutAndRefreshRetries() {
		// Set before the activity is built, so its very first load fails.
		NetworkConnect.host = "http://127.0.0.1:1/";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View error = main.findViewById(R.id.error_load_layout);
		TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);

		// Restoring the server before the refresh button is tapped lets the retry load the first
		// page, after which the error layout is hidden.
		TestSupport.server();
		main.findViewById(R.id.refreshbutton).performClick();
		ListView list = pullList(main).getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void listsAnsweredWithAPageThatIsNotJsonShowTheirErrorLayouts() throws Exception {
		HttpServer html = htmlServer();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Set after the main screen is built, so only the child list asks for the children of
			// 61.
			app.setSiteid(61);
			AttractionChildListActivity child = Robolectric.buildActivity(AttractionChildListActivity.class).setup().get();
			SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
			((EditText) s.findViewById(R.id.editchange)).setText("象");
			ListView result = (ListView) s.findViewById(R.id.search_result);
			// All three screens load at once against the same HTML reply, and one wait checks the
			// failure state of each.
			TestSupport.waitFor(() -> main.findViewById(R.id.error_load_layout).getVisibility() == View.VISIBLE
					&& child.findViewById(R.id.error_load_layout).getVisibility() == View.VISIBLE
					&& result.getAdapter() != null && result.getAdapter().getCount() == 0);
		} finally {
			// In finally, so a failing wait still frees the port.
			html.stop(0);
		}
	}

	@Test
	public void childListOpensTheChildDetailAndAnEmptyReplyLeavesIt() {
		// Site 61 has four children, so the wait looks for four drawn rows.
		app.setSiteid(61);
		AttractionChildListActivity a = Robolectric.buildActivity(AttractionChildListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.clid_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 4);
		assertEquals("游玩项目", text(a.getWindow().getDecorView(), R.id.ivTitleName));
		assertEquals("象鼻山", text(list.getChildAt(0), R.id.attraction_item_name));
		// The loading view is hidden once the children are listed.
		assertEquals(View.GONE, a.findViewById(R.id.loadview).getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(AttractionDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("child", it.getStringExtra("from"));
		// A child row sends "child" and its picture path, and sets the site id to the child's own
		// id 101.
		assertEquals("upload/pic/101.jpg", it.getStringExtra("pic"));
		assertEquals(101, app.getSiteid());

		// a refresh now asks for the children of 象鼻山 (none): the list stays, the loading view shows
		a.findViewById(R.id.refreshbutton).performClick();
		// The wait is on the loading view because the adapter count does not change for an empty
		// reply.
		TestSupport.waitFor(() -> a.findViewById(R.id.loadview).getVisibility() == View.VISIBLE);
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void childListLeftWhileLoadingLoadsWhenShownAgain() throws Exception {
		app.setSiteid(61);
		// While the socket from TestSupport.silent() is open, the load started in setup has not
		// finished when the screen is paused and stopped; try-with-resources closes the socket
		// when the test ends.
		try (ServerSocket silent = TestSupport.silent()) {
			ActivityController<AttractionChildListActivity> c =
					Robolectric.buildActivity(AttractionChildListActivity.class).setup().pause().stop();
			TestSupport.server();
			// Restarting and resuming once the server is back must start the load again and list
			// the four children.
			ListView list = (ListView) c.restart().resume().get().findViewById(R.id.clid_listview);
			TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		}
	}

	@Test
	public void searchReplacesResultsAndOpensEachKind() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText edit = (EditText) s.findViewById(R.id.editchange);
		ListView result = (ListView) s.findViewById(R.id.search_result);
		View delbtn = s.findViewById(R.id.delbtn);

		// Setting the text alone starts the search and shows the clear button; no submit is
		// needed.
		edit.setText("象");
		assertEquals(View.VISIBLE, delbtn.getVisibility());
		TestSupport.waitFor(() -> result.getAdapter() != null && result.getAdapter().getCount() == 2);
		assertEquals("象鼻山景区", item(result, 0).getName());
		// "象" returns the parent 象鼻山景区 at position 0 and the child 象鼻山 at 1; the child opens the
		// detail as "child" with id 101, the parent as "parent" with 61.
		result.performItemClick(null, 1, 1);
		Intent child = shadowOf(s).getNextStartedActivity();
		assertEquals(AttractionDetailActivity.class.getName(), child.getComponent().getClassName());
		assertEquals("child", child.getStringExtra("from"));
		assertEquals(101, app.getSiteid());
		result.performItemClick(null, 0, 0);
		assertEquals("parent", shadowOf(s).getNextStartedActivity().getStringExtra("from"));
		assertEquals(61, app.getSiteid());

		edit.setText("阳朔");
		// The first name is checked too, because the count is already 2 from the previous search.
		TestSupport.waitFor(() -> result.getAdapter().getCount() == 2 && "阳朔".equals(item(result, 0).getName()));
		assertEquals("阳朔西街", item(result, 1).getName());
		// 阳朔 is a scenic spot, so its row opens ScenicSpotActivity and sets the site id to 60.
		result.performItemClick(null, 0, 0);
		assertEquals(ScenicSpotActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals(60, app.getSiteid());

		// Clearing empties the field, hides the button itself and empties the results; quxiao then
		// finishes the screen.
		delbtn.performClick();
		assertEquals("", edit.getText().toString());
		assertEquals(View.GONE, delbtn.getVisibility());
		TestSupport.waitFor(() -> result.getAdapter().getCount() == 0);

		s.findViewById(R.id.quxiao).performClick();
		assertTrue(s.isFinishing());
	}
}
