/*
 * Robolectric tests that drive the score-wall SDK singletons against a StubServer. A new server is
 * started before each test and stopped after it. Before each test, the server's base URL is
 * written into the app's shared preferences, and the assertions then expect page URLs built on
 * that base. Points calls report through an OfferRecorder. The list and deep-ad calls post
 * Messages to a MessageRecorder, whose await pumps the main looper until the expected what
 * appears.
 */
package com.ralvatro.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calnolor.ucard.server.StubServer;
import com.ralvatro.offer.scorewall.ScoreAdListSDK;
import com.ralvatro.offer.scorewall.ScoreDeepAdSDK;
import com.ralvatro.offer.scorewall.ScoreWallSDK;
import com.ralvatro.offer.sdk.view.DetailActivity;
import com.ralvatro.offer.sdk.view.WallActivity;
import com.ralvatro.offer.sdk.widget.TaskInfo;
import com.ralvatro.offer.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The score wall's calls against the server stand-in: points, the score and sign-in lists, the
 * deep tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreWallTest {
	private StubServer server;
	private Activity activity;

	@Before
	public void start() throws Exception {
		// The URL is read back from getBaseUrl rather than built from a fixed port.
		server = StubServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// commit is synchronous, so the host is stored before any SDK call in the test runs.
		activity.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", server.getBaseUrl()).commit();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void scoreWallQueriesSpendsAndOpensThePage() throws Exception {
		OfferRecorder recorder = new OfferRecorder();
		// These three calls depend on each other in order: the query sees 100, spending 30 leaves
		// 70, and spending 500 against 70 fails with 1003 and reports the unchanged 70.
		ScoreWallSDK.getInstance(activity).getScore(activity, recorder);
		assertEquals("ok 1 0 100 查询成功", recorder.await("ok 1"));
		ScoreWallSDK.getInstance(activity).consumeScore(activity, recorder, 30);
		assertEquals("ok 2 0 70 消耗成功", recorder.await("ok 2"));
		ScoreWallSDK.getInstance(activity).consumeScore(activity, recorder, 500);
		assertEquals("fail 2 1003 积分不足，当前积分 70", recorder.await("fail 2"));

		ScoreWallSDK.getInstance(activity).showScoreWall();
		// showScoreWall only starts an Intent, so the page is checked by building WallActivity
		// from that Intent.
		Intent wall = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.getBaseUrl() + "EScore_Service/vm1/scorewall.html", wall.getStringExtra("url"));
		Activity page = Robolectric.buildActivity(WallActivity.class, wall).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The loaded URL carries a uuid query on top of the "url" extra.
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("scorewall.html?uuid="));
	}

	@Test
	public void scoreListAndSignListCome() throws Exception {
		MessageRecorder handler = new MessageRecorder();
		ScoreAdListSDK list = ScoreAdListSDK.getInstance(activity);
		// The list is read only after a message with what 4 has been handled.
		list.getAdInitInfo(10, 1, handler, true);
		assertTrue(handler.await(4));
		List ads = list.getAdList();
		assertEquals(5, ads.size());
		assertEquals("星际塔防", ((WallInfo) ads.get(0)).title);
		assertEquals("完成任务送50积分", ((WallInfo) ads.get(0)).score_msg);
		list.gotoDetail((WallInfo) ads.get(0));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		// The detail screen takes its title from the ad it was opened for.
		assertEquals("星际塔防", Robolectric.buildActivity(DetailActivity.class, detail).setup().get().getTitle().toString());

		list.getAdSignInfo(10, 1, handler);
		// seen is never cleared, so the earlier 4 stays recorded and this waits for a new what, 9.
		assertTrue(handler.await(9));
		assertEquals("天天记账", ((WallInfo) list.getSignAdList().get(0)).title);
		assertEquals(2, list.getSignAdList().size());
		list.onDestroy();
		list.onDestroySign();
	}

	@Test
	public void deepAdsAndTheirTasksCome() throws Exception {
		MessageRecorder handler = new MessageRecorder();
		ScoreDeepAdSDK deep = ScoreDeepAdSDK.getInstance(activity);
		deep.getDeepAdInfo(10, 1, handler);
		assertTrue(handler.await(10));
		WallInfo ad = (WallInfo) deep.getDeepList().get(0);
		assertEquals("星际塔防", ad.title);
		assertEquals(1, ad.is_deep_task);
		assertEquals("安装并打开", ((TaskInfo) ad.tasksInfo.get(0)).taskDesc);

		deep.getDeepTaskAdInfo(10, 1, handler);
		assertTrue(handler.await(13));
		// Index 1 has two tasks: the first can be done (1) and the second cannot (0).
		WallInfo task = (WallInfo) deep.getDeepTaskList().get(1);
		assertEquals("口袋相机", task.title);
		assertEquals(1, ((TaskInfo) task.tasksInfo.get(0)).canDo);
		assertEquals(0, ((TaskInfo) task.tasksInfo.get(1)).canDo);
		deep.destroyDeep();
		deep.destroyDeepTask();
	}

	/**
	 * The what of each message the lists send.
	 */
	static class MessageRecorder extends Handler {
		final List<Integer> seen = new ArrayList<Integer>();

		MessageRecorder() {
			// The handler is bound to the main looper so that ShadowLooper.idleMainLooper in await
			// delivers its messages.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			seen.add(msg.what);
		}

		boolean await(int what) throws InterruptedException {
			// The loop polls up to 750 times, 20 ms apart, which is about 15 s. Each round runs
			// pending main-looper work, then sleeps so work off the main thread can progress. A
			// timeout returns false, and the caller's assertTrue reports it.
			for (int i = 0; i < 750 && !seen.contains(what); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			return seen.contains(what);
		}
	}
}
