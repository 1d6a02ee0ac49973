/*
 * Drives the nearby card-shop screens under Robolectric. Each test starts a StubServer, stores its
 * loopback address for UCardClient, and opens the nearby screen from MainActivity. fix() then
 * feeds a network location through the shadow LocationManager and waits until the screen sets
 * pagesLoaded or shows a toast. The PlaceNames shadow fixes the geocoder's answer, and the map
 * screen runs the real 2D map with its networking turned off. The tests check shop order, the call
 * and map buttons, the markers, and the toasts shown when no location arrives or the server is
 * unreachable.
 */
package com.calnolor.ucard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.calnolor.ucard.R;
import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.charge.UCardClient;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Nearby card shops: the place from Android's location service, the shops from the server
 * stand-in, the list and its call and map buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxAuthority.class, NearbyJobsTest.PlaceNames.class })
public class NearbyJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; getPort() reports the one bound.
		server = StubServer.start(0);
		context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", "http://127.0.0.1:" + server.getPort() + "/").commit();
		UCardClient.getInstance().init(context);
	}

	/** Android's geocoder, as the device's would answer near Wangfujing. */
	@Implements(Geocoder.class)
	public static class PlaceNames {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "北京市东城区 王府井大街");
			return Collections.singletonList(address);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private NearbyPurchaseCardActivity nearbyFromHome() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clears toasts from the home screen's start-up, since fix() stops waiting at the first
		// toast it sees.
		ShadowToast.reset();
		CardQueryJobsTest.click(home.findViewById(R.id.main_trade_nearby_linear_layout));
		return CardQueryJobsTest.next(home, NearbyPurchaseCardActivity.class);
	}

	/** Android's network provider reports the place (near Wangfujing); then the shops load. */
	private static void fix(NearbyPurchaseCardActivity nearby) throws Exception {
		Location place = new Location(LocationManager.NETWORK_PROVIDER);
		place.setLatitude(39.9150);
		place.setLongitude(116.4100);
		LocationManager manager = (LocationManager) nearby.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(place);
		// Waits at most 150 rounds of 20 ms, about three seconds, stopping early once the pages
		// have loaded or any toast, such as an error, has appeared.
		for (int i = 0; i < 150 && !nearby.pagesLoaded && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	// Depth-first search returning the first view of the type, the given view included; null when
	// none matches.
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theShopsNearThePlaceComeNearestFirstAndATapShowsCallAndMap() throws Exception {
		NearbyPurchaseCardActivity nearby = nearbyFromHome();
		fix(nearby);
		// The geocoder's line has a space in it; the shown address does not.
		assertEquals("北京市东城区王府井大街",
				((TextView) nearby.findViewById(R.id.tvCurrentAddress)).getText().toString());
		ViewPager pager = nearby.viewPager;
		// The pager holds two pages, and the first ListView found under it is the shop list,
		// nearest shop first.
		assertEquals(2, pager.getAdapter().getCount());
		ListView list = find(pager, ListView.class);
		assertEquals("王府井骏卡专营店", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.nearbyItem_tvName)).getText());
		assertEquals("东单星通充值中心", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.nearbyItem_tvName)).getText());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.nearbyItem_llOperator).getVisibility());
		// Tapping a row reveals its call and map buttons; the row is fetched again from the
		// adapter to see the new state.
		list.performItemClick(row, 0, 0);
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.nearbyItem_llOperator).getVisibility());
		row.findViewById(R.id.nearbyItem_ibTel).performClick();
		Intent dial = shadowOf(nearby).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:010-65120001"), dial.getData());
	}

	/** The map of the intent: the real 2D map, kept off the network (its tiles and key check). */
	private static MapView map(Intent intent) {
		// Networking is turned off before the map screen is built, so the map never fetches tiles
		// or checks its key.
		MapsInitializer.setNetworkEnable(false);
		NearbyMapActivity screen = Robolectric.buildActivity(NearbyMapActivity.class, intent).setup().get();
		// Advances the looper by one second so work the map posted while starting has run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return (MapView) screen.findViewById(R.id.nearbly_map);
	}

	private static Marker marker(AMap map, String title) {
		for (Marker marker : map.getMapScreenMarkers()) {
			if (title.equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}

	@Test
	public void theMapShowsOwnPlaceAndEveryShopOrTheOneChosen() throws Exception {
		NearbyPurchaseCardActivity nearby = nearbyFromHome();
		fix(nearby);
		nearby.findViewById(R.id.ibMenu).performClick();
		MapView view = map(shadowOf(nearby).getNextStartedActivity());
		AMap all = view.getMap();
		assertEquals(new LatLng(39.9150, 116.4100), marker(all, "北京市东城区王府井大街").getPosition());
		assertEquals("北京市东城区王府井大街138号\n电话：010-65120001", marker(all, "王府井骏卡专营店").getSnippet());
		Marker far = marker(all, "望京游戏点卡店");
		// Projects the far shop's marker to screen pixels and taps 8 px above that point. Its info
		// window shows only after another second of looper time.
		Point spot = all.getProjection().toScreenLocation(far.getPosition());
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot.x, spot.y - 8, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, spot.x, spot.y - 8, 0));
		assertFalse(far.isInfoWindowShown());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(far.isInfoWindowShown());

		ListView list = find(nearby.viewPager, ListView.class);
		// Selecting row 1 and pressing its map button opens a map with two markers: the current
		// place and that one shop.
		list.performItemClick(null, 1, 1);
		list.getAdapter().getView(1, null, list).findViewById(R.id.nearbyItem_ibMap).performClick();
		AMap one = map(shadowOf(nearby).getNextStartedActivity()).getMap();
		assertEquals(2, one.getMapScreenMarkers().size());
		assertEquals(new LatLng(39.9087, 116.4182), marker(one, "东单星通充值中心").getPosition());
	}

	@Test
	public void noFixInTimeOrNoServerSaysSoAndLeavingStopsTheSearch() throws Exception {
		NearbyPurchaseCardActivity nearby = nearbyFromHome();
		// Twenty seconds of looper time with no location ends in the failure toast.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals("坐标获取失败", ShadowToast.getTextOfLatestToast());

		// A second screen is left through its back button and destroyed; another twenty seconds
		// then produce no toast, and no location listeners remain registered.
		ActivityController<NearbyPurchaseCardActivity> left = Robolectric
				.buildActivity(NearbyPurchaseCardActivity.class).setup();
		left.get().findViewById(R.id.ibBack).performClick();
		left.pause().stop().destroy();
		ShadowToast.reset();
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertNull(ShadowToast.getTextOfLatestToast());
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

		nearby = nearbyFromHome();
		// The server is stopped before the location arrives, so the shop request fails and the
		// pages never load.
		server.stop();
		fix(nearby);
		assertEquals("周围列表获取失败", ShadowToast.getTextOfLatestToast());
		assertFalse(nearby.pagesLoaded);
	}
}
