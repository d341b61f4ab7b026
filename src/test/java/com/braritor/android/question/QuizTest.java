/*
 * Plays the quiz from its entry on an attraction page through QuestionDetailActivity,
 * QuestionEndActivity and the review screens. Each screen is compared with the questions fetched
 * straight from the server by questionsOf. The detail page loads its questions, runs a 60-second
 * countdown on the main looper and locks the answer boxes after each tap. At the end it starts the
 * end page with the score, the right and wrong counts, and the total possible score. The tests
 * move time with idleFor, which runs the looper's delayed work, and use waitFor for anything that
 * depends on server replies.
 */
package com.braritor.android.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.testing.TestSupport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

/** The quiz, against the stand-in server's questions (象鼻山景区 61: 5, 桂林 59: 12) and ranking. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	private static final int XBS = 61;
	private ARoadTourismApp app;
	/**
	 * The server's copy of location 61's questions, used as the expected titles, answers, sources
	 * and difficulties.
	 */
	private ArrayList<Question> server;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (ARoadTourismApp) RuntimeEnvironment.getApplication();
		app.setWindowWidth(480);
		server = questionsOf(XBS);
	}

	@Test
	public void quizFromEntryToReview() throws Exception {
		// someone else already scored 100 here: a full score of 10 ranks second
		http("POST", "api/Questions?name=other&locationId=" + XBS + "&masks=100");
		// 题目 on the attraction's detail page (logged out) opens the name screen
		app.setSiteid(XBS);
		// The detail page is opened as if from the parent list, with the site id already set; its
		// tab bar becoming visible shows its data has loaded.
		Activity site = Robolectric.buildActivity(AttractionDetailActivity.class, new Intent().putExtra("from", "parent"))
				.setup().get();
		TestSupport.waitFor(() -> site.findViewById(R.id.tab).getVisibility() == View.VISIBLE);
		site.findViewById(R.id.timu).performClick();
		Activity start = Robolectric.buildActivity(QuestionActivity.class, shadowOf(site).getNextStartedActivity())
				.setup().get();
		assertEquals("象鼻山景区问答详情", text(start, R.id.ivTitleName));
		start.findViewById(R.id.login_quest).performClick();
		// An empty nickname is rejected with a toast, and no screen is started.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());
		((TextView) start.findViewById(R.id.quest_nickName)).setText("小游客");
		start.findViewById(R.id.login_quest).performClick();
		// A valid nickname finishes the name screen and starts the detail page with it.
		assertTrue(start.isFinishing());

		Activity detail = startDetail(shadowOf(start).getNextStartedActivity());
		// Two idle seconds take the countdown from 60 to 58.
		idleFor(2);
		assertEquals("58", text(detail, R.id.time_text));
		detail.findViewById(R.id.result_from_btn).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		// The source popup shows the first question's source, looked up in the server list by
		// index.
		assertEquals(server.get(0).getSource(), text(shadowOf(app).getLatestPopupWindow()
				.getContentView(), R.id.question_source));
		for (int i = 0; i < server.size(); i++) {
			assertEquals(String.valueOf(i + 1), text(detail, R.id.timuNum));
			// Each pass checks that the number shown is i + 1, then answers with the sure answer.
			answer(detail, server.get(i).getSureAnswer());
		}
		Intent toEnd = waitStarted(detail);
		assertEquals(QuestionEndActivity.class.getName(), toEnd.getComponent().getClassName());

		Activity end = Robolectric.buildActivity(QuestionEndActivity.class, toEnd).setup().get();
		assertEquals("“小游客”获得:", text(end, R.id.usernickname));
		assertEquals("正确:5", text(end, R.id.trueNum_text));
		assertEquals("错误:0", text(end, R.id.errorNum_text));
		// Five right answers score the sum of all five difficulties, which is 10.
		assertEquals("10", text(end, R.id.score_text));
		// The used time is the two seconds the clock was run.
		assertEquals("本次用时：2", text(end, R.id.use_time));
		assertEquals(R.drawable.daren_img, src((ImageView) end.findViewById(R.id.ly_version_img)));
		// A full score reaches the top tier, shown with daren_img and five stars.
		assertEquals(5, ((RatingBar) end.findViewById(R.id.level)).getProgress());
		// The rank comes from a separate server request, so the test waits for its text.
		TestSupport.waitFor(() -> text(end, R.id.paiming).contains("第"));
		assertEquals("分，位列排行榜第2名", text(end, R.id.paiming));

		end.findViewById(R.id.seetimu).performClick();
		Activity list = Robolectric.buildActivity(QuestionListActivity.class, shadowOf(end).getNextStartedActivity())
				.setup().get();
		GridView grid = (GridView) list.findViewById(R.id.quetion_list_gridview);
		TestSupport.waitFor(() -> grid.getChildCount() == 5);
		// The question_num view inside the third grid cell takes the click and sends index 2 as
		// pos.
		grid.getChildAt(2).findViewById(R.id.question_num).performClick();
		Intent toResult = shadowOf(list).getNextStartedActivity();
		assertEquals(2, toResult.getIntExtra("pos", -1));
		Activity result = Robolectric.buildActivity(QuestionResultActivity.class, toResult).setup().get();
		assertEquals("3", text(result, R.id.timuNum));
		assertEquals(server.get(2).getTitle(), text(result, R.id.timu_describe));
		// the right answer (普贤塔, the second item) is marked
		assertEquals(R.drawable.dui_img, bg(result.findViewById(R.id.b_result)));
		// The a box keeps its plain background, because review marks only the right answer.
		assertEquals(R.drawable.a_result_img, bg(result.findViewById(R.id.a_result)));

		end.findViewById(R.id.text_again).performClick();
		Intent again = shadowOf(end).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(XBS, again.getIntExtra("id", 0));
		assertEquals("小游客", again.getStringExtra("nickname"));
		// Trying again carries the location id and nickname into a fresh detail page and finishes
		// the end page.
		assertTrue(end.isFinishing());
	}

	@Test
	public void atMostTenQuestionsAreAsked() throws Exception {
		assertEquals(12, questionsOf(59).size());
		Activity detail = startDetail(detailIntent(59));
		// Location 59 has 12 questions, but the counter shows ten remaining.
		assertEquals("剩余10题", text(detail, R.id.remain_timu));
	}

	@Test
	public void rightAnswerScoresItsDifficultWrongIsRed() {
		Activity detail = startDetail(detailIntent(XBS));
		// answerItems[1] of the first question is a wrong answer in the server data, so the tapped
		// box turns to cuo_img with white text.
		TextView wrong = tap(detail, server.get(0).getAnswerItems()[1]);
		assertEquals(R.drawable.cuo_img, bg(wrong));
		assertEquals(detail.getResources().getColor(R.color.white), wrong.getCurrentTextColor());
		// After a tap every answer box stays locked until the next question appears.
		assertFalse(detail.findViewById(R.id.a_result).isClickable());
		waitNext(detail, "1");
		// the second question has three answer items: no fourth box; the colours are reset
		assertEquals(3, server.get(1).getAnswerItems().length);
		assertEquals(View.GONE, detail.findViewById(R.id.d_result).getVisibility());
		// The box that showed the wrong answer is the b box, and its background is back to
		// b_result_img.
		assertEquals(R.drawable.b_result_img, bg(wrong));
		TextView right = tap(detail, server.get(1).getSureAnswer());
		assertEquals(R.drawable.dui_img, bg(right));
		waitNext(detail, "2");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.d_result).getVisibility());
		answer(detail, server.get(2).getSureAnswer());
		// The first items of questions 4 and 5 are wrong answers, so the run ends with 2 right and
		// 3 wrong.
		answer(detail, server.get(3).getAnswerItems()[0]);
		answer(detail, server.get(4).getAnswerItems()[0]);
		Intent toEnd = waitStarted(detail);
		// Only right answers score, each worth its question's difficulty.
		int difficult = server.get(1).getDifficult() + server.get(2).getDifficult();
		assertEquals(difficult, toEnd.getIntExtra("score", -1));
		assertEquals(2, toEnd.getIntExtra("trueNum", -1));
		assertEquals(3, toEnd.getIntExtra("errorNum", -1));
		int sum = 0;
		for (Question q : server) {
			sum += q.getDifficult();
		}
		// sumscore is the sum over all questions, whether answered right or not.
		assertEquals(sum, toEnd.getIntExtra("sumscore", -1));
	}

	@Test
	public void scoreTiersAtTheirBoundaries() {
		// Each row holds a score, the expected badge and the expected star count. sumscore is 100
		// in every row, and the rows sit on or just below each tier's lower bound.
		int[][] tiers = { { 69, R.drawable.cainiao_img, 1 }, { 70, R.drawable.biaobing_img, 2 },
				{ 80, R.drawable.jianjiang_img, 3 }, { 90, R.drawable.hegezhe_img, 4 }, { 100, R.drawable.daren_img, 5 } };
		for (int[] tier : tiers) {
			Intent it = new Intent().putExtra("titlename", "桂林").putExtra("nickName", "小游客")
					.putExtra("score", tier[0]).putExtra("sumscore", 100).putExtra("locationId", 9001)
					.putExtra("usetime", "30");
			Activity end = Robolectric.buildActivity(QuestionEndActivity.class, it).setup().get();
			assertEquals("score " + tier[0], tier[1], src((ImageView) end.findViewById(R.id.ly_version_img)));
			assertEquals("score " + tier[0], tier[2], ((RatingBar) end.findViewById(R.id.level)).getProgress());
		}
	}

	@Test
	public void givingUpAdds35SecondsAndOpensTheSharePanel() {
		Activity detail = startDetail(detailIntent(XBS));
		idleFor(1);
		assertEquals("59", text(detail, R.id.time_text));
		detail.findViewById(R.id.qzjc_btn).performClick();
		// Giving up opens the share panel and locks both the answer boxes and the give-up button
		// itself.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.show_shareview).getVisibility());
		assertFalse(detail.findViewById(R.id.a_result).isClickable());
		assertFalse(detail.findViewById(R.id.qzjc_btn).isClickable());
		idleFor(5);
		// Five idle seconds later the clock still shows 59, so it stands while the panel is open.
		assertEquals("59", text(detail, R.id.time_text));
		detail.findViewById(R.id.shareQQ).performClick();
		// Idling runs the share's completion, which shows the toast, closes the panel and unlocks
		// the answers.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.show_shareview).getVisibility());
		assertTrue(detail.findViewById(R.id.a_result).isClickable());
		idleFor(1);
		// 59 + 35 = 94, one second later 93: one minute 33
		assertEquals("01:33", text(detail, R.id.time_text));
		// The progress bar's maximum grows by the same 35 seconds: 60 + 35 = 95.
		assertEquals(95, ((SeekBar) detail.findViewById(R.id.time_progress)).getMax());
	}

	@Test
	public void reviewTurnsPrevAndNextOffAtTheEnds() {
		app.setQuestionlist(server);
		Intent it = new Intent().putExtra("titlename", "象鼻山景区").putExtra("pos", 0);
		Activity result = Robolectric.buildActivity(QuestionResultActivity.class, it).setup().get();
		View prev = result.findViewById(R.id.shangyiti_btn);
		View next = result.findViewById(R.id.xiayiti_btn);
		// On the first question there is no previous one, so prev is disabled and shows
		// shangyiti_onfouce.
		assertFalse(prev.isClickable());
		assertEquals(R.drawable.shangyiti_onfouce, src((ImageView) prev));
		assertTrue(next.isClickable());
		next.performClick();
		assertTrue(prev.isClickable());
		assertEquals(View.GONE, result.findViewById(R.id.d_result).getVisibility());
		// The second question's right answer is its first item, so the a box carries dui_img.
		assertEquals(R.drawable.dui_img, bg(result.findViewById(R.id.a_result)));
		// Starting at 2, the loop makes size - 2 more clicks, which lands on the last question.
		for (int i = 2; i < server.size(); i++) {
			next.performClick();
		}
		assertEquals(String.valueOf(server.size()), text(result, R.id.timuNum));
		assertFalse(next.isClickable());
		// On the last question next is disabled and shows xiayiti_onfouse_.
		assertEquals(R.drawable.xiayiti_onfouse_, src((ImageView) next));
		prev.performClick();
		assertTrue(next.isClickable());
	}

	@Test
	public void leavingBrieflyKeepsTheQuestionsAndOneClock() throws Exception {
		ActivityController<QuestionDetailActivity> c;
		// left before the questions came (a server that has not answered yet): the clock stands, the
		// questions come on return
		try (ServerSocket silent = TestSupport.silent()) {
			// While TestSupport.silent() is open, the page's question request gets no reply during
			// setup.
			c = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent(XBS)).setup();
			c.pause().stop();
			// Five seconds pass while the page is stopped; the clock later reads 58 after only two
			// more seconds, so none of these five count.
			idleFor(5);
			TestSupport.server();
			// TestSupport.server() is called again before restart, so the request made on return
			// is answered.
			c.restart().resume();
		}
		Activity detail = c.get();
		TestSupport.waitFor(() -> "1".equals(text(detail, R.id.timuNum)));
		idleFor(2);
		assertEquals("58", text(detail, R.id.time_text));
		// back from a share screen: resume and the share's end both start the clock, which runs once
		detail.findViewById(R.id.qzjc_btn).performClick();
		detail.findViewById(R.id.shareQQ).performClick();
		// This pause and resume comes right after the share ends, so both start the clock.
		c.pause().resume();
		idleFor(2);
		// 58 + 35 = 93, and two seconds later 91, shown as 01:31; a clock running twice would have
		// shown 01:29.
		assertEquals("01:31", text(detail, R.id.time_text));
	}

	@Test
	public void tapsBeforeTheQuestionsDoNothingAndAFailedRequestCloses() throws Exception {
		Activity detail;
		try (ServerSocket silent = TestSupport.silent()) {
			detail = Robolectric.buildActivity(QuestionDetailActivity.class, detailIntent(XBS)).setup().get();
			// The source popup, an answer box, give-up and share are all tapped before any
			// question exists.
			for (int id : new int[] { R.id.result_from_btn, R.id.a_result, R.id.qzjc_btn, R.id.shareQQ }) {
				detail.findViewById(id).performClick();
			}
			idleFor(1);
			// The clock still ran for that second; only the taps were ignored.
			assertEquals("59", text(detail, R.id.time_text));
			assertEquals(View.GONE, detail.findViewById(R.id.show_shareview).getVisibility());
		}
		// the server went away without answering: the page closes
		TestSupport.waitFor(detail::isFinishing);
	}

	@Test
	public void shareTextFollowsTheQuestionOnScreen() throws Exception {
		app.setQuestionlist(server);
		Intent it = new Intent().putExtra("titlename", "象鼻山景区").putExtra("pos", 0);
		QuestionResultActivity result = Robolectric.buildActivity(QuestionResultActivity.class, it).setup().get();
		// The share text sits in UMSocialService's private shareContent field; setAccessible lets
		// the test read it through reflection.
		Field shared = UMSocialService.class.getDeclaredField("shareContent");
		shared.setAccessible(true);
		result.findViewById(R.id.xiayiti_btn).performClick();
		// Moving to question 2 sets its title as the share text, and moving back restores the
		// first question's title.
		assertEquals(server.get(1).getTitle(), shared.get(result.mController));
		result.findViewById(R.id.shangyiti_btn).performClick();
		assertEquals(server.get(0).getTitle(), shared.get(result.mController));
	}

	@Test
	public void nicknameWithQuerySignsGetsItsRank() {
		// The nickname holds # and &, which split a URL query if sent raw; the test expects the
		// rank request to succeed and put it first at location 9002.
		Intent it = new Intent().putExtra("titlename", "桂林").putExtra("nickName", "小游客#2&3").putExtra("score", 5)
				.putExtra("sumscore", 10).putExtra("locationId", 9002).putExtra("usetime", "30");
		Activity end = Robolectric.buildActivity(QuestionEndActivity.class, it).setup().get();
		TestSupport.waitFor(() -> text(end, R.id.paiming).contains("第"));
		assertEquals("分，位列排行榜第1名", text(end, R.id.paiming));
	}

	private Activity startDetail(Intent it) {
		// Fails early when the previous screen started nothing, or started some other screen.
		assertNotNull(it);
		assertEquals(QuestionDetailActivity.class.getName(), it.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(QuestionDetailActivity.class, it).setup().get();
		// The question number reads 1 only after the questions arrive, so on return the quiz is
		// ready to answer.
		TestSupport.waitFor(() -> "1".equals(text(detail, R.id.timuNum)));
		return detail;
	}

	private Intent detailIntent(int id) {
		return new Intent(app, QuestionDetailActivity.class).putExtra("id", id).putExtra("nickname", "小游客")
				.putExtra("titlename", "桂林");
	}

	/** Taps the item showing this text. */
	private static TextView tap(Activity detail, String item) {
		for (int id : new int[] { R.id.a_result, R.id.b_result, R.id.c_result, R.id.d_result }) {
			TextView v = (TextView) detail.findViewById(id);
			// Hidden boxes are skipped, so an item is never matched against a box left over from a
			// longer question.
			if (v.getVisibility() == View.VISIBLE && item.equals(v.getText().toString())) {
				v.performClick();
				return v;
			}
		}
		// Throwing here stops the test at the tap that found no matching box, instead of failing
		// later on a null.
		throw new AssertionError("no item " + item);
	}

	/** Waits for the next question (about 1 s after an answer) or the end page. */
	private static void waitNext(Activity detail, String num) {
		// The last answer never changes the number and starts the end page instead;
		// peekNextStartedActivity sees that without consuming it.
		TestSupport.waitFor(() -> !num.equals(text(detail, R.id.timuNum))
				|| shadowOf(detail).peekNextStartedActivity() != null);
	}

	private static void answer(Activity detail, String item) {
		String num = text(detail, R.id.timuNum);
		tap(detail, item);
		waitNext(detail, num);
	}

	private static Intent waitStarted(Activity a) {
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so each started activity can be fetched only
		// once.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void idleFor(int seconds) {
		// Advances the main looper's clock, running the countdown ticks and any delayed steps that
		// fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int bg(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static int src(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static ArrayList<Question> questionsOf(int location) throws Exception {
		return new Gson().fromJson(http("GET", "api/Questions/" + location),
				new TypeToken<ArrayList<Question>>() {
				}.getType());
	}

	private static String http(String method, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().url() + path).openConnection();
		// Five-second timeouts make an unresponsive server fail the test instead of hanging it.
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		c.setRequestMethod(method);
		try (Scanner s = new Scanner(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body as one token; an empty body makes next() throw.
			return s.useDelimiter("\\A").next();
		} finally {
			// disconnect sits in finally, so it runs even when reading fails.
			c.disconnect();
		}
	}
}
