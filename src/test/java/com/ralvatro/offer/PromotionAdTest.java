/*
 * Runs the offer SDK's banner, interstitial and splash flows inside a bare Robolectric activity,
 * against a StubServer whose address is stored as LastServerHost. Each flow reports to an
 * OfferRecorder, and the test waits on it for the exact event text expected. Then the test checks
 * that the view on screen holds a loaded picture.
 */
package com.ralvatro.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.ucard.server.StubServer;
import com.ralvatro.offer.banner.BannerHelper;
import com.ralvatro.offer.plaque.PlaqueSDK;
import com.ralvatro.offer.sdk.view.BannerView;
import com.ralvatro.offer.tail.TailSDK;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The offer SDK's banner rotation, interstitial and splash ad against the server stand-in: each
 * shows the picture of the ad the server lists for its page type.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionAdTest {
	private StubServer server;
	private Activity activity;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", server.getBaseUrl()).commit();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void bannerRotationShowsTheServersBanner() throws Exception {
		// Makes ActivityManager report this activity as the top of the running task for the banner
		// rotation.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		OfferRecorder recorder = new OfferRecorder();
		BannerView banner = BannerHelper.createBanner(activity);
		BannerHelper.startRotation(activity, banner, 0, recorder);
		// Rotation for type 0 must report success with type 4 and code 0.
		String shown = recorder.await("ok 4");
		BannerHelper.threadSerial++;
		assertEquals("ok 4 0 0 banner加载成功!", shown);
		ShadowLooper.idleMainLooper();
		// The current banner item is a RelativeLayout whose first child must be an ImageView with
		// its picture loaded.
		RelativeLayout item = (RelativeLayout) banner.getCurrentView();
		assertNotNull(((ImageView) item.getChildAt(0)).getDrawable());
	}

	@Test
	public void interstitialPreloadsAndShows() throws Exception {
		OfferRecorder recorder = new OfferRecorder();
		PlaqueSDK plaque = PlaqueSDK.getInstance(activity, recorder);
		// A preload reports code 1000, and showing reports 1001 and opens a dialog whose view with
		// id 123 holds the picture; dismissing the dialog reports 1002.
		plaque.preloadingPlaque(1);
		assertEquals("ok 5 1000 0 插屏预加载成功!", recorder.await("ok 5 1000"));
		plaque.getPlaque(1);
		assertEquals("ok 5 1001 0 插屏加载成功!", recorder.await("ok 5 1001"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(((ImageView) dialog.findViewById(123)).getDrawable());
		dialog.dismiss();
		assertNotNull(recorder.await("ok 5 1002"));
	}

	@Test
	public void splashShowsItsAdAndCountsDown() throws Exception {
		OfferRecorder recorder = new OfferRecorder();
		TailSDK tail = TailSDK.getInstance(activity, recorder);
		// Loading reports a data event with state 0, and showing reports a show event and opens a
		// dialog with the picture under id 123.
		tail.loadTailData(1);
		assertEquals("data 0 开屏预加载成功!", recorder.await("data"));
		tail.showTail(1);
		assertEquals("show 0 开屏显示成功!", recorder.await("show"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) dialog.findViewById(123)).getDrawable());
		// After 2 s the countdown text, the third child beside the picture, reads "3"; 3 s more
		// close the dialog and report close.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("3", ((TextView) ((RelativeLayout) dialog.findViewById(123).getParent()).getChildAt(2)).getText());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
		assertEquals("close", recorder.await("close"));
	}
}
