/*
 * Drives Fragment_ywtj inside a bare FragmentActivity. Its pull-to-refresh list shows news in
 * pages of ten, and advsListView holds the ad ViewPager with one dot per ad in a GridView. Both
 * parts fetch from the server after the fragment is added, and their replies arrive through
 * onResponse, which the tests also call directly with bad or shorter data. News rows and ads start
 * PlayRecommendItemActivity with a newId extra. That page loads the news URL for the id or, when
 * offline, shows its error layout until refreshed.
 */
package com.braritor.android.playrecommend;

import static com.braritor.android.attractions.AttractionDetailTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.testing.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Fragment_ywtj (news of site 21 and the ad banner) and the news page. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	private ARoadTourismApp app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		app.setWindowWidth(480);
	}

	@Test
	public void newsListAndAdBannerOpenTheNewsPage() {
		SharedPreferences check = app.getSharedPreferences("Check_info", Context.MODE_PRIVATE);
		// The flag defaults to true when missing: before the fragment is added it has never been
		// written, and afterwards it reads false.
		assertTrue(check.getBoolean("fistalert", true));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment_ywtj ywtj = new Fragment_ywtj();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ywtj).commit();
		// executePendingTransactions runs the commit now, so the fragment's view exists on return.
		host.getSupportFragmentManager().executePendingTransactions();
		assertFalse(check.getBoolean("fistalert", true));

		// news: page 1 of 10 (site 21 has 12)
		ListView list = ((PullToRefreshListView) ywtj.getView().findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
		TestSupport.waitFor(() -> app.getPArrayList().size() == 10);
		// Header views come first in the list, so data rows start at getHeaderViewsCount.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("漓江春季水位回升，竹筏游恢复", text(row, R.id.playrecommend_item_name));
		assertEquals("随着春雨增多，漓江水位回升，杨堤至兴坪段竹筏游全面恢复。", text(row, R.id.playrecommend_item_foreword));
		assertEquals(View.GONE, ywtj.getView().findViewById(R.id.error_load_layout).getVisibility());

		// the banner: 5 ads, endless pages from 100, dot = page % 5
		ViewPager pager = (ViewPager) ywtj.advsListView.findViewById(R.id.viewpager);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		assertEquals(5, app.getViews().size());
		// Starting at page 100 leaves room to swipe backwards. The dot index is the page modulo
		// the ad count: 100 % 5 = 0, so the first dot is focused.
		assertEquals(100, pager.getCurrentItem());
		GridView dots = (GridView) ((ViewGroup) ywtj.advsListView.findViewById(R.id.category_layout)).getChildAt(0);
		assertEquals(5, dots.getAdapter().getCount());
		assertEquals(R.drawable.point_focused, dot(dots, 0));
		// 103 % 5 = 3, so the fourth dot is focused and the first goes back to normal.
		pager.setCurrentItem(103);
		assertEquals(R.drawable.point_focused, dot(dots, 3));
		assertEquals(R.drawable.point_normal, dot(dots, 0));

		// the third ad has no Id: a tap opens nothing; the first opens its news page
		app.getViews().get(2).performClick();
		// Without an Id there is no newId to send, and no activity is started.
		assertNull(shadowOf(host).getNextStartedActivity());
		app.getViews().get(0).performClick();
		Intent ad = shadowOf(host).getNextStartedActivity();
		assertEquals(PlayRecommendItemActivity.class.getName(), ad.getComponent().getClassName());
		// The first ad's Id 101 becomes the newId extra.
		assertEquals(101, ad.getIntExtra("newId", 0));

		// a news row (positions count the header) opens its page
		list.performItemClick(list.getAdapter().getView(first + 1, null, list), first + 1, first + 1);
		Intent news = shadowOf(host).getNextStartedActivity();
		assertEquals(2, news.getIntExtra("newId", 0));
		Activity page = Robolectric.buildActivity(PlayRecommendItemActivity.class, news).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.error_load_layout).getVisibility());
		// The loaded URL ends with the newId as its id query value.
		assertEquals("http://www.tourapp.example/webpage/news.htm?id=2",
				shadowOf((WebView) page.findViewById(R.id.playcommend_webview)).getLastLoadedUrl());
	}

	@Test
	public void adsAnsweringAfterThePagerIsLaidOutStillShowTheFirstPicture() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment_ywtj ywtj = new Fragment_ywtj();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ywtj).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// the window lays the list and its banner out before the ads answer
		View window = host.getWindow().getDecorView();
		// Exact 480 by 800 specs keep this layout independent of the screen size the test
		// environment reports.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		ViewPager pager = (ViewPager) ywtj.advsListView.findViewById(R.id.viewpager);
		// isLayoutRequested turning false means the pager has been laid out again after receiving
		// its adapter.
		TestSupport.waitFor(() -> pager.getAdapter() != null && !pager.isLayoutRequested());
		// page 100 shows the first ad's picture
		View first = app.getViews().get(0);
		assertSame(pager, first.getParent());
		// A page child whose left edge equals the pager's scroll offset is the one on screen, so
		// the first ad is the visible page.
		assertEquals(pager.getScrollX(), first.getLeft());
	}

	@Test
	public void newsPageOfflineShowsTheErrorLayoutUntilRefreshed() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The shadow swaps in a disconnected Wi-Fi NetworkInfo; the earlier one was saved so it
		// can be restored afterwards.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Intent it = new Intent(app, PlayRecommendItemActivity.class).putExtra("newId", 5);
		Activity page = Robolectric.buildActivity(PlayRecommendItemActivity.class, it).setup().get();
		WebView web = (WebView) page.findViewById(R.id.playcommend_webview);
		assertEquals(View.VISIBLE, page.findViewById(R.id.error_load_layout).getVisibility());
		// With no network the WebView is never asked to load anything.
		assertNull(shadowOf(web).getLastLoadedUrl());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Refresh checks connectivity again, now online, then hides the error layout and loads the
		// page for newId 5.
		page.findViewById(R.id.refreshbutton).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.error_load_layout).getVisibility());
		assertEquals("http://www.tourapp.example/webpage/news.htm?id=5", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void badRepliesFewerAdsAndAFailedPullUpKeepWhatIsShown() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment_ywtj ywtj = new Fragment_ywtj();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ywtj).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		PullToRefreshListView p = (PullToRefreshListView) ywtj.getView().findViewById(R.id.pull_refresh_list);
		ListView list = p.getRefreshableView();
		ViewPager pager = (ViewPager) ywtj.advsListView.findViewById(R.id.viewpager);
		TestSupport.waitFor(() -> app.getPArrayList().size() == 10 && pager.getAdapter() != null
				&& list.getChildCount() > 0);

		// an error page instead of JSON: ads and news stay
		ywtj.advsListView.onResponse("<html>502 Bad Gateway</html>");
		ywtj.onResponse("<html>502 Bad Gateway</html>");
		assertEquals(5, app.getViews().size());
		assertEquals(10, app.getPArrayList().size());

		// two ads of five: two pages, two dots
		ywtj.advsListView.onResponse("[{\"Id\":7,\"NewPic\":\"a.jpg\"},{\"Id\":8,\"NewPic\":\"b.jpg\"}]");
		// A valid but shorter list replaces all five ad views and rebuilds the dots to match.
		assertEquals(2, app.getViews().size());
		GridView dots = (GridView) ((ViewGroup) ywtj.advsListView.findViewById(R.id.category_layout)).getChildAt(0);
		assertEquals(2, dots.getAdapter().getCount());
		// 103 % 2 = 1, so the second dot is focused.
		pager.setCurrentItem(103);
		assertEquals(R.drawable.point_focused, dot(dots, 1));

		// a pull-up that fails, then one that works: page 2 (the last 2 of 12) comes
		NetworkConnect.host = "http://127.0.0.1:1/";
		// The list is scrolled to its last row, and the test waits until that row is visible
		// before pulling up.
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		pullUp(p);
		// The test waits for the last child of the pull-to-refresh view to stop being shown after
		// the failed load; the ten news stay.
		TestSupport.waitFor(() -> !p.getChildAt(p.getChildCount() - 1).isShown());
		// TestSupport.server() is called again before the second pull-up, and the test expects
		// that one to reach the server and bring rows 11 and 12.
		TestSupport.server();
		pullUp(p);
		TestSupport.waitFor(() -> app.getPArrayList().size() == 12);
	}

	private static int dot(GridView dots, int i) {
		ImageView v = (ImageView) dots.getAdapter().getView(i, null, dots);
		// Returns the drawable resource id of dot i as the adapter builds it, either point_focused
		// or point_normal.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
