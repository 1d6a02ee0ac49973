/*
 * Exercises the four ad kinds, the event reporter and the ad browser under Robolectric against a
 * local StubServer. Setup points the saved server host at the stub, resets the EventReporter
 * singleton and builds an AdContext. An ad test starts a load, polls the ad's WebView for the page
 * URL with loadedPage and, where the ad waits for its page, fires onPageFinished with finishPage.
 * Recorder collects listener callbacks from any thread for the tests to await.
 */
package com.jalvatia.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.calnolor.ucard.server.StubServer;
import com.jalvatia.ads.AdContext;
import com.jalvatia.ads.AdRequest;
import com.jalvatia.listener.AdListener;
import com.jalvatia.listener.PointsChangeListener;
import com.jalvatia.listener.ResultCallback;
import com.jalvatia.response.ResponseInfo;
import com.jalvatia.util.EventReporter;
import com.jalvatia.v4.http.HttpClient2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The jalvatia ads against the server stand-in: each loads the page of the ad the server gives
 * for its type. The WebView loads nothing here, so a test tells the view its page has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class JalvatiaAdTest {
	private StubServer server;
	private Activity activity;
	private AdContext adContext;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The host is saved before the AdContext and any ad are created in this test.
		activity.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", server.getBaseUrl()).commit();
		// The reporter keeps the first context it is given; this test's must be it.
		Field reporter = EventReporter.class.getDeclaredField("instance");
		reporter.setAccessible(true);
		// Cleared before the AdContext and any ad exist, since BaseAd's constructor fetches the
		// reporter through EventReporter.getInstance.
		reporter.set(null, null);
		adContext = new AdContext(activity, "pub-test");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The page the ad's view loaded last, once it starts with the prefix; waited for up to 10 s.
	 */
	private static String loadedPage(BaseAd ad, String prefix) throws InterruptedException {
		// Polls every 20 ms for at most 500 rounds, about 10 s, idling the main looper each time
		// so AdHandler's messages run. It returns null on timeout, which the destroyed-banner
		// check relies on.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			String url = ad.mView != null ? shadowOf(ad.mView.webView).getLastLoadedUrl() : null;
			if (url != null && url.startsWith(prefix)) {
				return url;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void finishPage(BaseAd ad, String url) {
		// Calls the view's WebViewClient directly; the idle then runs whatever it posts to the
		// ad's handler.
		shadowOf(ad.mView.webView).getWebViewClient().onPageFinished(ad.mView.webView, url);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bannerShowsTheServersBannerInItsContainer() throws Exception {
		FrameLayout container = new FrameLayout(activity);
		BannerAd banner = new BannerAd(adContext, activity, "slot-1", container);
		banner.loadAd(new AdRequest());
		assertEquals(server.getBaseUrl() + "jalvatia/page?adid=701", loadedPage(banner, ""));
		// The banner's view must be the first child of the container passed to its constructor.
		assertSame(banner.mView, container.getChildAt(0));
		assertEquals("com.example.giftshop", banner.mPreDownAds.get(0).getPackageName());
		banner.destroy();

		// A banner destroyed while its reply is on the way takes no reply and loads no more.
		BannerAd gone = new BannerAd(adContext, activity, "slot-2", new FrameLayout(activity));
		gone.loadAd(new AdRequest());
		// The load start time is taken when loadAd runs, so an unchanged value later shows no
		// second load began.
		long loaded = gone.mLoadStartTime;
		gone.destroy();
		assertNull(loadedPage(gone, ""));
		// Advances the main looper by 31 s, so messages posted with a delay run as well; AdHandler
		// drops the load reply after destroy, leaving mPreDownAds null.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		assertNull(gone.mPreDownAds);
		assertEquals(loaded, gone.mLoadStartTime);
	}

	@Test
	public void interstitialShowsOverTheActivityAndItsPreDownloadedPicture() throws Exception {
		PreDownloadAd ad = new PreDownloadAd(adContext, activity);
		ad.loadAd(new AdRequest());
		String page = loadedPage(ad, "");
		// The page URL carries an orientation because loadAd fills it from the activity when the
		// request leaves it at 0.
		assertTrue(page.startsWith(server.getBaseUrl() + "jalvatia/page?adid=702&orientation="));
		finishPage(ad, page);
		ad.show(activity, 0.8, "place-1");
		assertNotNull(ad.mView.getParent());
		ad.showPreDownloaded(activity, 0.8, "place-1");
		assertEquals(View.VISIBLE, ad.mView.localView.getVisibility());
		ad.markClosed();
		ad.destroy();
	}

	@Test
	public void appWallShowsAndGetsTheDownloadState() throws Exception {
		MoreGameAd wall = new MoreGameAd(adContext, activity);
		wall.loadAd(new AdRequest());
		String page = loadedPage(wall, "");
		assertEquals(server.getBaseUrl() + "jalvatia/page?adid=703", page);
		finishPage(wall, page);
		wall.showMoreGameWithScale(activity, 1.0, "place-2");
		ShadowLooper.idleMainLooper();
		// Showing the wall runs a setButton script on its page, which becomes the WebView's last
		// loaded URL.
		assertTrue(shadowOf(wall.mView.webView).getLastLoadedUrl().startsWith("javascript:setButton('"));
		wall.destroy();
	}

	@Test
	public void pointsWallShowsItsPageTasksAndPoints() throws Exception {
		PointsAd wall = new PointsAd(adContext, activity);
		Recorder recorder = new Recorder();
		wall.setPointsListener(recorder);
		// showFloat loads the wall itself: a loadAd just before would start a second load, whose
		// page could come back after the tasks' script and replace it.
		wall.showFloat(activity, 1.0, "");
		String page = loadedPage(wall, "");
		assertEquals(server.getBaseUrl() + "jalvatia/page?adid=705", page);
		finishPage(wall, page);
		// Points are reported only after the page has finished, which is why finishPage comes
		// first.
		assertEquals("points 100.0", recorder.await("points"));

		wall.fetchOfferwall("uid=7", "onTasks", recorder);
		// The result reaches the callback and also goes back to the page as the named script, with
		// the result URI-encoded.
		assertEquals("tasks count=3&coins=100&ids=801,802,803", recorder.await("tasks"));
		// The callback is told before the page's script is posted, so wait for the script itself.
		assertNotNull(loadedPage(wall, "javascript:onTasks('"));
		wall.destroy();
	}

	@Test
	public void eventsReachTheServer() throws Exception {
		EventReporter reporter = EventReporter.getInstance(activity);
		reporter.configure("pub-events", "1.0", "slot-9");
		reporter.reportDisplay(5);
		reporter.reportClick(300, "&adid=701", "adtype=1");
		JSONArray kept = new JSONArray();
		// Polls the server's stored reports every 20 ms for at most 500 rounds, until both have
		// arrived; the display report is expected first.
		for (int i = 0; i < 500 && kept.length() < 2; i++) {
			Thread.sleep(20);
			kept = new JSONArray(HttpClient2.getInstance(activity).request(String.class,
					"jalvatia/reports?pid=pub-events", "GET", null));
		}
		assertTrue(kept.getString(0).contains("&evt=8&adtype=5&sign="));
		assertTrue(kept.getString(1).contains("&dur=300&adid=701&adtype=1&sign="));
		assertTrue(kept.getString(1).endsWith("&placeid=slot-9"));
	}

	@Test
	public void browserShowsTheAdPage() throws Exception {
		// Fetches the banner reply straight from the server to get a page URL for the browser,
		// without any ad.
		ResponseInfo banner = ResponseInfo.parse(HttpClient2.getInstance(activity).request(String.class,
				"jalvatia/ad?adtype=1", "GET", null));
		Recorder recorder = new Recorder();
		BrowserAdView browser = new BrowserAdView(activity, banner.getPageUrl());
		browser.setAdListener(recorder);
		browser.show();
		assertEquals(server.getBaseUrl() + "jalvatia/page?adid=701", shadowOf(browser.webView).getLastLoadedUrl());
		assertNotNull(browser.getParent());
		browser.dismiss();
		// show and dismiss each tell the listener once, in that order.
		assertEquals("[presented, dismissed]", recorder.events().toString());
	}

	/**
	 * Notes what the ads tell their listeners, from any thread.
	 */
	static class Recorder implements PointsChangeListener, ResultCallback, AdListener {
		/**
		 * Guarded by this object, since callbacks may arrive off the main thread.
		 */
		private final List<String> events = new ArrayList<String>();

		synchronized List<String> events() {
			// Returns a copy, so await can iterate while other threads keep adding.
			return new ArrayList<String>(events);
		}

		public synchronized void onPointsChanged(double points) {
			events.add("points " + points);
		}

		public synchronized void onResult(String result) {
			events.add("tasks " + result);
		}

		public synchronized void onPresentScreen() {
			events.add("presented");
		}

		public synchronized void onDismissScreen() {
			events.add("dismissed");
		}

		String await(String prefix) throws InterruptedException {
			// Polls every 20 ms for about 10 s, idling the main looper each round, and returns the
			// first event starting with the prefix, or null.
			for (int i = 0; i < 500; i++) {
				ShadowLooper.idleMainLooper();
				List<String> seen = events();
				for (int j = 0; j < seen.size(); j++) {
					if (seen.get(j).startsWith(prefix)) {
						return seen.get(j);
					}
				}
				Thread.sleep(20);
			}
			return null;
		}
	}
}
