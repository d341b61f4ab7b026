/*
 * Robolectric tests that open AttractionDetailActivity the way the app does and check what it
 * shows once the server data arrives. They cover the fields, intro toggle, photo strip, tabs,
 * paged comments, question tab, audio, share panel and error layout. setUp starts the server
 * through TestSupport.server() before every test, and tests that need failures point
 * NetworkConnect.host at deadHost. Network loads are asynchronous, so assertions on loaded data go
 * through TestSupport.waitFor, while purely local clicks are checked straight away.
 */
package com.braritor.android.attractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braritor.android.mycomments.Comment;
import com.braritor.android.question.QuestionActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * The detail page and its share panel: AttractionDetailActivity against the stand-in server's data
 * (象鼻山景区 61: parent, 5 photos, 23 comments, questions, audio; 芦笛岩 63: no questions; 象鼻山 101: child).
 */
@RunWith(RobolectricTestRunner.class)
public class AttractionDetailTest {
	private ARoadTourismApp app;

	@Before
	public void setUp() {
		// Runs before each test, so every test starts with the server running.
		TestSupport.server();
		app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		// windowWidth is 0 until set; 480 gives the screens a usable width.
		app.setWindowWidth(480);
	}

	/** Opens the detail as the attraction list does: the site id on the app, "from" in the intent. */
	static AttractionDetailActivity open(int sid, String from) {
		((ARoadTourismApp) RuntimeEnvironment.getApplication()).setSiteid(sid);
		// setup() runs create, start and resume; the data is still loading when it returns.
		AttractionDetailActivity a = Robolectric.buildActivity(AttractionDetailActivity.class,
				new Intent().putExtra("from", from)).setup().get();
		// The tab bar becoming visible while the ticket price view exists is taken as the sign
		// that the detail has loaded.
		TestSupport.waitFor(() -> a.findViewById(R.id.tab).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.TicktsPrice) != null);
		return a;
	}

	static String text(Activity a, int id) {
		// Looking up from the decor view finds views anywhere in the window, including ones
		// outside the content layout.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static ListView list(Activity root) {
		// The comments live in the ListView inside the pull-to-refresh wrapper, not in the wrapper
		// itself.
		return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void detailShowsTheAttractionItsPhotosTabsAndComments() {
		AttractionDetailActivity a = open(61, "parent");
		assertEquals("象鼻山景区", text(a, R.id.Name));
		assertEquals("象鼻山是桂林城徽，山形如巨象临江饮水。", text(a, R.id.Foreword));
		RatingBar stars = (RatingBar) a.findViewById(R.id.StarLevel);
		assertEquals(View.VISIBLE, stars.getVisibility());
		assertEquals(5, stars.getProgress());
		assertEquals("门票：55元", text(a, R.id.TicktsPrice));
		assertEquals("类型：山水风光", text(a, R.id.TourType));
		assertEquals("开放时间：6:30-21:30", text(a, R.id.OpenTime));
		assertEquals("地址：桂林市象山区滨江路", text(a, R.id.Address));

		// intro: the short text expands to the full one and back
		a.findViewById(R.id.jq_content_layout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.jianjieDetail).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.jianjie).getVisibility());
		a.findViewById(R.id.jq_content_layout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.jianjie).getVisibility());

		// photo strip: one page per photo; a tap opens the photo screen at that page
		ViewPager strip = (ViewPager) a.findViewById(R.id.attractionphoto_listview).findViewById(R.id.viewpager);
		assertEquals(5, strip.getAdapter().getCount());
		// Tapping the second page must start the photo screen at index 1 and leave the five photos
		// on the app for it.
		strip.getChildAt(1).performClick();
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(AttractionPhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getIntExtra("pos", -1));
		assertEquals(5, app.getPhotoargument().size());

		// comments tab: page 1 of 20 of the 23, newest first
		a.findViewById(R.id.commend).performClick();
		// The comments tab is page 1 of mPager.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.mPager)).getCurrentItem());
		ListView comments = list(a);
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 20);
		Comment newest = (Comment) comments.getAdapter().getItem(0);
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals(newest.getNickName(), text(row, R.id.comment_nickname));
		assertEquals(newest.getContent(), text(row, R.id.comment_content));
		assertEquals(View.GONE, a.findViewById(R.id.error_pinlun).getVisibility());
		// pulled up at the end: page 2 holds the other 3
		comments.setSelection(19);
		pullUp(a.findViewById(R.id.pull_refresh_list));
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 23);
	}

	@Test
	public void photoCounterFollowsThePage() {
		AttractionDetailActivity a = open(61, "parent");
		((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(1).performClick();
		AttractionPhotoDetailActivity photos = Robolectric.buildActivity(AttractionPhotoDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// The counter is one-based: index 1 shows 2/5 and index 3 shows 4/5.
		assertEquals("2/5", text(photos, R.id.num_currentitem));
		ViewPager pager = (ViewPager) photos.findViewById(R.id.mPager);
		assertEquals(1, pager.getCurrentItem());
		// Passing false skips the scroll animation, so the page and the counter change at once.
		pager.setCurrentItem(3, false);
		assertEquals("4/5", text(photos, R.id.num_currentitem));
	}

	@Test
	public void playRowOnlyForParentAndItOpensTheChildList() {
		AttractionDetailActivity child = open(101, "child");
		assertEquals("象鼻山", text(child, R.id.Name));
		// The play row exists only for a parent attraction; a child attraction hides it.
		assertEquals(View.GONE, child.findViewById(R.id.ywlayout).getVisibility());

		AttractionDetailActivity parent = open(61, "parent");
		View row = parent.findViewById(R.id.ywlayout);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		assertEquals(AttractionChildListActivity.class.getName(),
				shadowOf(parent).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void questionTabIsGreyAndDeadWithoutQuestions() {
		int grey = app.getResources().getColor(R.color.gray);
		AttractionDetailActivity none = open(63, "parent");
		TextView timu = (TextView) none.findViewById(R.id.timu);
		// Attraction 63 has no questions, so its tab gets a grey ColorDrawable background and a
		// click starts nothing.
		assertEquals(grey, ((ColorDrawable) timu.getBackground()).getColor());
		timu.performClick();
		assertNull(shadowOf(none).getNextStartedActivity());

		AttractionDetailActivity some = open(61, "parent");
		// With questions the tab has no background, and a click passes the id and name to
		// QuestionActivity.
		assertNull(some.findViewById(R.id.timu).getBackground());
		some.findViewById(R.id.timu).performClick();
		Intent quiz = shadowOf(some).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals(61, quiz.getIntExtra("id", 0));
		assertEquals("象鼻山景区", quiz.getStringExtra("name"));
	}

	@Test
	public void serverDownShowsTheErrorLayoutAndRefreshRetries() throws Exception {
		// NetworkConnect.host is static, so every request from here on goes to the closed port.
		NetworkConnect.host = deadHost();
		app.setSiteid(61);
		AttractionDetailActivity a = Robolectric.buildActivity(AttractionDetailActivity.class,
				new Intent().putExtra("from", "parent")).setup().get();
		View error = a.findViewById(R.id.error_load_layout);
		TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
		// sharing with no detail loaded still goes through
		a.findViewById(R.id.show_share).performClick();
		a.findViewById(R.id.share_btn_text).performClick();
		a.findViewById(R.id.sharewx).performClick();
		// Share results are posted to the main looper, so it is run idle before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] {R.id.shareQQ, R.id.shareqzone}) {
			// Clearing the toasts first makes sure the checked toast comes from this click.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
		}

		// With the server back, the refresh button must reload the detail and hide the error
		// layout.
		TestSupport.server();
		a.findViewById(R.id.refreshbutton).performClick();
		TestSupport.waitFor(() -> error.getVisibility() == View.GONE);
		assertEquals("象鼻山景区", text(a, R.id.Name));
	}

	@Test
	public void commentsThatDoNotLoadShowTheNoCommentView() throws Exception {
		NetworkConnect.host = deadHost();
		// The comment fragment is hosted alone in a plain FragmentActivity so it is tested without
		// the detail page.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment_Child_Comment comments = new Fragment_Child_Comment();
		comments.setLid(61);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commit();
		// Running the transaction now creates the fragment's views before they are looked up.
		host.getSupportFragmentManager().executePendingTransactions();
		View none = host.findViewById(R.id.error_pinlun);
		TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
		// When the comments fail to load, the list stays empty and error_pinlun is shown.
		assertEquals(0, list(host).getAdapter().getCount());
	}

	@Test
	public void audioIntroPlaysPausesAndResumes() {
		// Every media source reports a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		AttractionDetailActivity a = open(61, "parent");
		assertEquals(View.VISIBLE, a.findViewById(R.id.progress_layout).getVisibility());
		ImageButton play = (ImageButton) a.findViewById(R.id.playaudio);
		SeekBar bar = (SeekBar) a.findViewById(R.id.audio_progress);

		play.performClick();
		assertEquals(R.drawable.jdsy_paly, shadowOf(play.getDrawable()).getCreatedFromResId());
		// The bar's max reaching 60000 shows that playback has started and that the bar is
		// tracking it.
		TestSupport.waitFor(() -> bar.getMax() == 60000);
		// idleFor advances the paused main looper by whole seconds, running the once-a-second
		// progress updates. The check uses 2000 rather than 3000 to leave room for how the ticks
		// line up.
		idleFor(3);
		int playing = bar.getProgress();
		assertTrue(playing >= 2000);

		play.performClick();
		assertEquals(R.drawable.jdsy_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
		// One second lets any update posted before the pause run; after that the progress must not
		// move for three seconds.
		idleFor(1);
		int paused = bar.getProgress();
		idleFor(3);
		assertEquals(paused, bar.getProgress());

		play.performClick();
		assertEquals(R.drawable.jdsy_paly, shadowOf(play.getDrawable()).getCreatedFromResId());
		idleFor(3);
		// Resuming continues from the paused position rather than from the start.
		assertTrue(bar.getProgress() >= paused + 2000);
	}

	@Test
	public void sharePanelTogglesAndReportsTheShareResult() {
		AttractionDetailActivity a = open(61, "parent");
		View button = a.findViewById(R.id.share_btn_text);
		View panel = a.findViewById(R.id.show_shareview);
		a.findViewById(R.id.show_share).performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		a.findViewById(R.id.sharewx).performClick();
		// The start toast appears at once; the result toast appears only after the looper runs.
		assertEquals("分享开始", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.shareQQ).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享完成", ShadowToast.getTextOfLatestToast());

		// back first closes the panel, then the screen
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	public static void pullUp(View v) {
		// All events share downTime t, and their event times step by 50 ms.
		long t = SystemClock.uptimeMillis();
		// The finger moves from y 350 to y 50 at a fixed x, a 300 px upward drag in two moves,
		// which the pull-to-refresh list treats as pulling up from the end.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50, 0));
	}

	static String deadHost() throws Exception {
		// Binding port 0 picks a free port. try-with-resources closes it before the address is
		// returned, so connections to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	private static void idleFor(int seconds) {
		// The paused main looper runs the tasks scheduled within the given span and advances its
		// clock by that amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
