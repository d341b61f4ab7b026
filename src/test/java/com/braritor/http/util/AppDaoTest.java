/*
 * Checks how AppDao reports to a Handler on the main looper: every delivered message is copied
 * into got, and the test waits on its size. A message with what 0 carries a parsed PlayRecommend
 * array in obj, and what 1 marks a failed request. The second test creates two instances through
 * newInstance and checks that only the most recently passed handler hears back.
 */
package com.braritor.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.braritor.android.playrecommend.PlayRecommend;
import com.braritor.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** AppDao.GetMyJsonData hands the parsed news page or a failure to its handler; stopRequest cancels. */
@RunWith(RobolectricTestRunner.class)
public class AppDaoTest {
	/**
	 * Copies are kept because a Message is recycled once handleMessage returns, so storing msg
	 * itself could later show other values.
	 */
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	@Test
	public void handlerGetsTheParsedObjectOrAFailureAndStopRequestCancels() throws Exception {
		TestSupport.server();
		AppDao dao = new AppDao(RuntimeEnvironment.getApplication(), handler);

		dao.GetMyJsonData(PlayRecommend[].class);
		// Cancelling right after the first call means only the second call should produce a
		// message, so the wait for exactly one should see the second call's result.
		dao.stopRequest();
		dao.GetMyJsonData(PlayRecommend[].class);
		TestSupport.waitFor(() -> got.size() == 1);
		assertEquals(0, got.get(0).what);
		PlayRecommend[] news = (PlayRecommend[]) got.get(0).obj;
		assertTrue(news.length > 0);
		assertEquals("漓江春季水位回升，竹筏游恢复", news[0].getTitle());

		// Nothing listens on port 1 on the local host, so the third request is expected to fail
		// and post what 1.
		NetworkConnect.host = "http://127.0.0.1:1/";
		dao.GetMyJsonData(PlayRecommend[].class);
		TestSupport.waitFor(() -> got.size() == 2);
		assertEquals(1, got.get(1).what);
		// the cancelled first request never reached the handler
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		assertEquals(2, got.size());
	}

	@Test
	public void theLatestScreensHandlerGetsTheResult() {
		TestSupport.server();
		List<Message> first = new ArrayList<Message>();
		AppDao.newInstance(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages are stored without copying because this list is only checked for
				// emptiness.
				first.add(msg);
			}
		});
		// The second newInstance call receives the handler that should get the result; the first
		// handler must stay silent.
		AppDao.newInstance(RuntimeEnvironment.getApplication(), handler).GetMyJsonData(PlayRecommend[].class);
		TestSupport.waitFor(() -> got.size() == 1);
		assertTrue(first.isEmpty());
	}
}
