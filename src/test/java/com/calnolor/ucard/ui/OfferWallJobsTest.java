/*
 * Drives the offer-wall screen, AdvertisementWallActivity, under Robolectric: it is opened from
 * the home menu, from MemberActivity and directly, and it talks to a StubServer whose base URL
 * goes into the shared preferences. Every test starts from the registered account "wall01" with no
 * member held by the shared UCardClient. The helpers clear the click timer before each click and
 * keep running the main looper until the background work shows its result. The ZKMM wall singleton
 * is destroyed in setup, so the test before cannot leave it loaded.
 */
package com.calnolor.ucard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.update.CommonUtils;
import com.ralvatro.offer.sdk.view.WallActivity;
import com.zallenex.ui.ZalleNexActivity;
import com.zallenex.ui.ZkmmZalleNex;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The offer wall: the screen from the home menu and the member centre, and each wall
 * its rows open, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallJobsTest {
	private StubServer server;
	/**
	 * The client is a singleton shared by every test, so start() resets the fields it checks
	 * rather than making a new client.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final UCardClient client = UCardClient.getInstance();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, so the URL must be read from the server, never
		// written by hand.
		server = StubServer.start(0);
		context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", server.getBaseUrl()).commit();
		client.init(context);
		client.memberInfo = null;
		// A static cache, emptied so that records from an earlier test cannot show up here.
		CommonUtils.recordList = null;
		ZkmmZalleNex.getInstance(context, "").destroy();
		// Registration needs the login pair plus a trade password and a phone number; later logins
		// use only the pair from account().
		RequestParams member = account();
		member.putString("tradePwd", "654321", "", "", 0);
		member.putString("phoneNo", "13800138000", "", "", 0);
		client.register(context, member);
		// Cleared again after registering, so each test begins logged out whatever register left
		// in memberInfo.
		client.memberInfo = null;
	}

	@After
	public void stop() {
		server.stop();
	}

	private static RequestParams account() {
		// A new object on each call, so the fields added for registration never reach a later
		// login.
		RequestParams account = new RequestParams();
		account.putString("loginAccount", "wall01", "", "", 0);
		account.putString("loginPwd", "abc123", "", "", 0);
		return account;
	}

	private static void click(View view) throws Exception {
		// Zeroed before every click, so a click made right after another is handled as if no
		// earlier click had happened.
		ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// At most 250 rounds of 20 ms, about five seconds. The looper is idled before each check,
		// so work that is already posted counts. It returns false on timeout, and the callers'
		// assertTrue then fails.
		for (int i = 0; i < 250; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void homeMenuOpensTheWallThatLogsInThenShowsPointsAndOffers() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(home.findViewById(R.id.id_btn_menu));
		Intent intent = shadowOf(home).getNextStartedActivity();
		final AdvertisementWallActivity login = Robolectric.buildActivity(AdvertisementWallActivity.class, intent)
				.setup().get();
		((EditText) login.findViewById(R.id.edtAccount)).setText("wall01");
		((EditText) login.findViewById(R.id.edtPassword)).setText("abc123");
		click(login.findViewById(R.id.btnLogin));
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The login screen finishing is the sign that the login went through; the screen
				// it started next is the wall itself.
				return login.isFinishing();
			}
		}));
		intent = shadowOf(login).getNextStartedActivity();
		final AdvertisementWallActivity wall = Robolectric.buildActivity(AdvertisementWallActivity.class, intent)
				.setup().get();
		final ListView list = (ListView) wall.findViewById(R.id.advertisement_list);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both an adapter and an enabled toggle button are needed, because the list can
				// appear before the loading ends.
				return list.getAdapter() != null && wall.toggleButton.isEnabled();
			}
		}));
		// A newly registered member has no points; the six rows are the offers the server returns.
		assertEquals("0 J 点", ((TextView) wall.findViewById(R.id.points_view)).getText().toString());
		assertEquals(6, list.getAdapter().getCount());

		final ListAdapter shown = list.getAdapter();
		click(wall.findViewById(R.id.refresh_button));
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A new adapter object proves that the refresh rebuilt the list, and the closed
				// dialog proves that its loading ended.
				return list.getAdapter() != shown && !ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		// Opened again, the wall shows the list it keeps at once.
		AdvertisementWallActivity again = Robolectric.buildActivity(AdvertisementWallActivity.class).setup().get();
		assertEquals(6, ((ListView) again.findViewById(R.id.advertisement_list)).getAdapter().getCount());
	}

	@Test
	public void aRefusedSessionLeavesTheListOutAndTheUpdateButtonUsable() throws Exception {
		client.login(context, account());
		MemberInfo stale = client.memberInfo;
		client.login(context, account());
		// Putting back the member from the first of two logins makes the wall start with the
		// earlier session rather than the latest one.
		client.memberInfo = stale;
		final AdvertisementWallActivity wall = Robolectric.buildActivity(AdvertisementWallActivity.class).setup().get();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		// No adapter means the list was never filled for that session.
		assertNull(((ListView) wall.findViewById(R.id.advertisement_list)).getAdapter());
		click(wall.toggleButton);
		// The button is disabled while the update runs and is enabled again when it ends, which
		// the loop below waits for.
		assertFalse(wall.toggleButton.isEnabled());
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return wall.toggleButton.isEnabled();
			}
		}));
	}

	@Test
	public void memberTileOpensTheWallWhoseRowsOpenEachWall() throws Exception {
		client.login(context, account());
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		// This layout, whatever its name, is what opens the wall here.
		click(member.findViewById(R.id.member_logout_linear_layout));
		ActivityController<AdvertisementWallActivity> controller = Robolectric.buildActivity(
				AdvertisementWallActivity.class, shadowOf(member).getNextStartedActivity()).setup();
		final AdvertisementWallActivity wall = controller.get();
		final ListView list = (ListView) wall.findViewById(R.id.advertisement_list);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && wall.toggleButton.isEnabled();
			}
		}));
		// Creates the row views so that findViewWithTag can find each row by its type tag.
		shadowOf(list).populateItems();
		// Types 1, 3 and 6 each open an alert dialog; its title tells which wall was chosen.
		assertEquals("多盟积分墙", dialogAfter(list, "1"));
		assertEquals("万普积分墙", dialogAfter(list, "3"));
		assertEquals("点乐积分墙", dialogAfter(list, "6"));

		click(list.findViewWithTag("4"));
		final ViewGroup content = (ViewGroup) wall.findViewById(android.R.id.content);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Type 4 adds a floating view as the last child of the content frame. Its first
				// child is a WebView that must load the server's page with adid 705.
				View floatView = content.getChildAt(content.getChildCount() - 1);
				return floatView instanceof ViewGroup && server.getBaseUrl().concat("jalvatia/page?adid=705")
						.equals(shadowOf((WebView) ((ViewGroup) floatView).getChildAt(0)).getLastLoadedUrl());
			}
		}));

		click(list.findViewWithTag("5"));
		// Types 5 and 7 start their activity after background work, so the started intent is
		// polled for, not read at once.
		Intent scoreWall = nextStarted(wall);
		assertEquals(WallActivity.class.getName(), scoreWall.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "EScore_Service/vm1/scorewall.html", scoreWall.getStringExtra("url"));

		click(list.findViewWithTag("7"));
		ZalleNexActivity zkmm = Robolectric.buildActivity(ZalleNexActivity.class, nextStarted(wall)).setup().get();
		ViewGroup offers = (ViewGroup) ((ViewGroup) zkmm.findViewById(android.R.id.content)).getChildAt(0);
		// The second child of the ZKMM layout is its offer list, which holds three offers.
		assertEquals(3, ((ListView) offers.getChildAt(1)).getAdapter().getCount());

		// Closed while the ZKMM wall still loads: the clean-up closes its progress dialog.
		list.findViewWithTag("7").performClick();
		// The looper is not idled after this click, so the ZKMM wall is still loading and its
		// progress dialog is still showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		controller.destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static String dialogAfter(View list, String type) throws Exception {
		// Clicks the row with this type tag and returns the title of the alert dialog that
		// follows.
		click(list.findViewWithTag(type));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static Intent nextStarted(final Activity activity) throws Exception {
		// A one-element array, because the anonymous Callable can only capture final locals. The
		// result of waitFor is ignored, so after about five seconds with no start this returns
		// null.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}
}
