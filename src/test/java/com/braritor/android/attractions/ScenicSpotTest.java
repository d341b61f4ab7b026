/*
 * Covers the scenic spot page of a city-level site: its header, photo strip, grid of sections,
 * question tab, share panel and the two screens it opens, the paged attraction list and the
 * section text. Each test sets the app site id before building a screen, because the screens load
 * by that id, and taps are checked through the next started intent. Failure paths reuse
 * AttractionListTest's HTML server and pull helpers, and screens stopped before their load
 * finished are covered with TestSupport.silent().
 */
package com.braritor.android.attractions;

import static com.braritor.android.attractions.AttractionDetailTest.list;
import static com.braritor.android.attractions.AttractionListTest.loading;
import static com.braritor.android.attractions.AttractionListTest.pull;
import static com.braritor.android.attractions.AttractionDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.braritor.android.question.QuestionActivity;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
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
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The spot page and its share panel: ScenicSpotActivity against the stand-in server
 * (桂林 59: 4 photos, 28 attractions, questions, every section; 阳朔 60: no questions, no 酒店住宿).
 */
@RunWith(RobolectricTestRunner.class)
public class ScenicSpotTest {
	private ARoadTourismApp app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		// Set on the app before any screen is built, so every test lays out against a width of
		// 480.
		app.setWindowWidth(480);
	}

	/**
	 * The grid is looked up until it exists, which the helper takes as the page having loaded; lid
	 * becomes the app site id first.
	 */
	private ScenicSpotActivity open(int lid) {
		app.setSiteid(lid);
		ScenicSpotActivity s = Robolectric.buildActivity(ScenicSpotActivity.class).setup().get();
		TestSupport.waitFor(() -> s.findViewById(R.id.spot_grid_gridview) != null);
		return s;
	}

	@Test
	public void spotShowsItsSectionsAndOpensThem() {
		ScenicSpotActivity s = open(59);
		assertEquals("桂林", text(s, R.id.Name));
		assertEquals("桂林山水甲天下，漓江两岸奇峰林立。", text(s, R.id.Foreword));
		ViewPager strip = (ViewPager) s.findViewById(R.id.spotPhoto_listview).findViewById(R.id.viewpager);
		assertEquals(4, strip.getAdapter().getCount());
		GridView grid = (GridView) s.findViewById(R.id.spot_grid_gridview);
		// 桂林 shows all nine section cells.
		assertEquals(9, grid.getAdapter().getCount());

		// 景点: the site's attractions, nearest first, 20 a page
		grid.performItemClick(null, 0, 0);
		Intent it = shadowOf(s).getNextStartedActivity();
		assertEquals(SpotAttractionListActivity.class.getName(), it.getComponent().getClassName());
		SpotAttractionListActivity attractions = Robolectric.buildActivity(SpotAttractionListActivity.class, it)
				.setup().get();
		assertEquals("桂林景点", text(attractions, R.id.ivTitleName));
		ListView rows = list(attractions);
		// The list carries header and footer views, which are subtracted from the adapter count to
		// get the 20 rows of the first page.
		TestSupport.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount()
				- rows.getFooterViewsCount() == 20);
		// The first attraction sits after the headers, so the tap uses that position and expects
		// the app site id to become that attraction's id.
		int first = rows.getHeaderViewsCount();
		Attractions a = (Attractions) rows.getAdapter().getItem(first);
		rows.performItemClick(null, first, 0);
		Intent detail = shadowOf(attractions).getNextStartedActivity();
		assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("parent", detail.getStringExtra("from"));
		assertEquals(a.getId(), app.getSiteid());

		// the other sections: that section's text from the server
		grid.performItemClick(null, 2, 2);
		Intent other = shadowOf(s).getNextStartedActivity();
		// Grid position 2 is 主要交通; the section screen receives the spot id and section name as
		// extras and loads that section's text, which begins with the airport name.
		assertEquals(59, other.getIntExtra("siteid", 0));
		assertEquals("主要交通", other.getStringExtra("name"));
		SpotOtherActivity traffic = Robolectric.buildActivity(SpotOtherActivity.class, other).setup().get();
		assertEquals("主要交通", text(traffic, R.id.ivTitleName));
		TestSupport.waitFor(() -> text(traffic, R.id.spot_other_content).startsWith("桂林两江国际机场"));
	}

	@Test
	public void missingSectionShowsTheErrorLayout() {
		Intent it = new Intent().putExtra("siteid", 60).putExtra("name", "酒店住宿");
		SpotOtherActivity hotel = Robolectric.buildActivity(SpotOtherActivity.class, it).setup().get();
		TestSupport.waitFor(() -> hotel.findViewById(R.id.error_load_layout).getVisibility() == View.VISIBLE);
		// The content view stays empty when the section is missing.
		assertEquals("", text(hotel, R.id.spot_other_content));
	}

	@Test
	public void questionTabFollowsTheSpotsQuestions() {
		// Without questions the tab is drawn gray and a tap starts nothing.
		ScenicSpotActivity none = open(60);
		assertEquals(app.getResources().getColor(R.color.gray),
				((ColorDrawable) none.findViewById(R.id.timu).getBackground()).getColor());
		none.findViewById(R.id.timu).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());

		ScenicSpotActivity some = open(59);
		some.findViewById(R.id.timu).performClick();
		Intent quiz = shadowOf(some).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), quiz.getComponent().getClassName());
		// With questions the tap opens QuestionActivity with the spot id under "id".
		assertEquals(59, quiz.getIntExtra("id", 0));
	}

	@Test
	public void sharePanelClosesWhenTheShareReports() {
		ScenicSpotActivity s = open(59);
		View panel = s.findViewById(R.id.show_shareview);
		s.findViewById(R.id.show_share).performClick();
		// Opening the panel and tapping its text leaves it open; only the share report closes it.
		s.findViewById(R.id.share_btn_text).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		s.findViewById(R.id.sharesina).performClick();
		// Idling the main looper delivers the share report, which shows the 分享完成 toast and hides
		// the panel.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void aSpotPageThatIsNotJsonShowsTheErrorAndLaterAnswersGiveTheTwoTabs() throws Exception {
		HttpServer html = AttractionListTest.htmlServer();
		app.setSiteid(59);
		ScenicSpotActivity s = Robolectric.buildActivity(ScenicSpotActivity.class).setup().get();
		View error = s.findViewById(R.id.error_load_layout);
		SpotAttractionListActivity list = Robolectric.buildActivity(SpotAttractionListActivity.class).setup().get();
		// The spot page and its attraction list both fail on the same reply that is not JSON.
		TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE
				&& list.findViewById(R.id.error_load_layout).getVisibility() == View.VISIBLE);
		html.stop(0);

		// nothing loaded: the question tab and the QQ / QZone shares do nothing
		s.findViewById(R.id.timu).performClick();
		s.findViewById(R.id.shareQQ).performClick();
		s.findViewById(R.id.shareqzone).performClick();
		// With nothing loaded, the question tab and the QQ and QZone buttons start no screen.
		assertNull(shadowOf(s).getNextStartedActivity());

		// two answers (refresh, then refresh again) leave the two tabs 详情 and 评论
		TestSupport.server();
		ViewPager pager = (ViewPager) s.findViewById(R.id.mPager);
		s.findViewById(R.id.refreshbutton).performClick();
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		// The first adapter is kept so the wait can tell the second refresh replaced it; the
		// result is still two tabs, not four, and four photos.
		Object first = pager.getAdapter();
		s.findViewById(R.id.refreshbutton).performClick();
		TestSupport.waitFor(() -> pager.getAdapter() != first);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		ViewPager strip = (ViewPager) s.findViewById(R.id.spotPhoto_listview).findViewById(R.id.viewpager);
		assertEquals(4, strip.getAdapter().getCount());
	}

	@Test
	public void spotListFailedPullUpEndsAndTheNextPullAsksForThatPageAgain() {
		app.setSiteid(59);
		Intent it = new Intent().putExtra("cityName", "桂林");
		SpotAttractionListActivity a = Robolectric.buildActivity(SpotAttractionListActivity.class, it).setup().get();
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		ListView rows = p.getRefreshableView();
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == 20 && rows.getChildCount() > 0);

		// After the first page the host points at port 1, so the next page fails and the footer
		// must hide again.
		NetworkConnect.host = "http://127.0.0.1:1/";
		rows.setSelection(19);
		TestSupport.waitFor(() -> rows.getLastVisiblePosition() == 19);
		pull(p, false);
		assertTrue(loading(p));
		TestSupport.waitFor(() -> !loading(p));

		TestSupport.server();
		// The list is still at its end, so no new selection is needed, and the pull must ask for
		// the page that failed, pushing the count past 20.
		pull(p, false);
		TestSupport.waitFor(() -> rows.getAdapter().getCount() > 20 && !loading(p));
	}

	@Test
	public void spotAndSectionLeftWhileLoadingLoadWhenShownAgain() throws Exception {
		app.setSiteid(59);
		Intent it = new Intent().putExtra("siteid", 59).putExtra("name", "主要交通");
		// Both screens are stopped while the socket from TestSupport.silent() is open and
		// restarted once the server is back; both must then load, the spot showing 桂林 and the
		// section its text.
		try (ServerSocket silent = TestSupport.silent()) {
			ActivityController<ScenicSpotActivity> spot =
					Robolectric.buildActivity(ScenicSpotActivity.class).setup().pause().stop();
			ActivityController<SpotOtherActivity> other =
					Robolectric.buildActivity(SpotOtherActivity.class, it).setup().pause().stop();
			TestSupport.server();
			ScenicSpotActivity s = spot.restart().resume().get();
			SpotOtherActivity o = other.restart().resume().get();
			TestSupport.waitFor(() -> "桂林".equals(text(s, R.id.Name))
					&& text(o, R.id.spot_other_content).startsWith("桂林两江国际机场"));
		}
	}
}
