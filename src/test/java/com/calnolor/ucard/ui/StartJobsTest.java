/*
 * Drives the app's opening screens under Robolectric against a local StubServer: each test builds
 * an activity, clicks views or hands it intents, then reads the next started activity, the latest
 * toast or the latest dialog. Before each test the server is started with port 0 and its base URL
 * is stored as LastServerHost. Then the UCardClient instance is initialised with no member and the
 * click guard is reset. After each test the server is stopped. Server replies come back on worker
 * threads, so tests call settle to give them time and to run what they post to the main looper.
 */
package com.calnolor.ucard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.update.CommonUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start jobs: start, guide, tabs, home, auto-login, menu, More, suggestion, help, update.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * The application context, so preferences written through it are the same ones the activities
	 * under test read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		// commit writes synchronously, so the host is stored before init and before any activity
		// is built.
		context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", server.getBaseUrl()).commit();
		UCardClient.getInstance().init(context);
		// Drops any member a login in an earlier test left on the instance returned by
		// getInstance, so screens start logged out.
		UCardClient.getInstance().memberInfo = null;
		// Without this, a click within the guard's window of an earlier click could be ignored.
		clearDoubleClick();
	}

	@After
	public void stopServer() {
		// Each test starts its own server, so this one has to be closed here.
		server.stop();
	}

	/** Lets worker threads finish and runs what they posted to the main looper. */
	private static void settle() throws InterruptedException {
		// 25 rounds of 20 ms come to about half a second, and each round runs the main looper; a
		// reply slower than that leaves the following assertion to fail.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void clearDoubleClick() throws Exception {
		// CommonUtils keeps the time of the last click in this static field; setting it to 0 makes
		// the next click count as a first click.
		ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
	}

	/**
	 * Each call takes one intent off the shadow's queue of started activities, so two calls in a
	 * row see different starts; null means nothing more was started.
	 */
	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Clears the guard first so clicks made one after another are all handled, then reports the
	 * class name of what the click started, or null.
	 */
	private static String click(Activity activity, int id) throws Exception {
		clearDoubleClick();
		activity.findViewById(id).performClick();
		return next(activity);
	}

	@Test
	public void launchShowsTheGuideOnceThenTheTabsAndParamsGoToTheDetail() {
		// The splash starts its next screen after a delay, so the main looper is moved on 1500 ms;
		// with the "introduce" flag unset it goes to the guide and finishes itself.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(IntroduceActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());

		// With the flag saved, the same launch goes to the tabs instead.
		CommonUtils.saveFlag("introduce", context);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(TabHostActivity.class.getName(), next(splash));

		// A "params" extra sends the splash to the recharge detail screen without any idling of
		// the looper, so that start happens during setup.
		Intent withParams = new Intent(context, SplashActivity.class).putExtra("params", "[]");
		splash = Robolectric.buildActivity(SplashActivity.class, withParams).setup().get();
		assertEquals(RechargeDetailActivity.class.getName(), next(splash));
	}

	@Test
	public void guidePagesMoveTheDotsAndTheLastPageOpensTheTabs() {
		// The gallery has five pages and the dot row has five dots.
		IntroduceActivity guide = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		Gallery gallery = (Gallery) guide.findViewById(R.id.GuideGallery);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.GuidePointArea);
		assertEquals(5, gallery.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());

		// The selection listener is called directly with position 3; dot 3 must then use the
		// selected drawable and dot 0 the normal one.
		gallery.setSelection(3);
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 3, 3);
		assertEquals(shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId(),
				R.drawable.guide_point_selected);
		assertEquals(shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId(),
				R.drawable.guide_point_normal);

		// Clicking the last page, index 4, must open the tabs and save the "introduce" flag.
		gallery.performItemClick(null, 4, 4);
		assertEquals(TabHostActivity.class.getName(), next(guide));
		assertTrue(CommonUtils.loadFlag("introduce", context));
	}

	@Test
	public void tabsSwitchAndTheExtrasSelectATab() {
		// The tabs open on MAIN, and the member button switches to MEMBER.
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals("MAIN", host.getCurrentTabTag());
		tabs.findViewById(R.id.tab_btn_member).performClick();
		assertEquals("MEMBER", host.getCurrentTabTag());

		// A "menu" extra of 4 selects MORE, while a "back" extra of 3 brings the host back to
		// MAIN.
		tabs.onNewIntent(new Intent(context, TabHostActivity.class).putExtra("menu", 4));
		assertEquals("MORE", host.getCurrentTabTag());
		tabs.onNewIntent(new Intent(context, TabHostActivity.class).putExtra("back", 3));
		assertEquals("MAIN", host.getCurrentTabTag());
	}

	@Test
	public void homeTilesOpenTheirScreensAndTheBannerShowsTheAward() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tiles and screens are parallel arrays, so tile i must start screens[i]. The first two
		// tiles both open the game recharge screen and the last one opens the capture screen.
		int[] tiles = { R.id.main_recharge_game_linear_layout, R.id.main_recharge_jpoint_linear_layout,
				R.id.main_recharge_phone_linear_layout, R.id.main_recharge_qq_linear_layout,
				R.id.main_query_ucard_linear_layout, R.id.main_trade_history_linear_layout,
				R.id.main_trade_nearby_linear_layout, R.id.main_question_feedback_linear_layout };
		Class<?>[] screens = { GameRechargeActivity.class, GameRechargeActivity.class,
				PhoneRechargeActivity.class, QQRechargeActivity.class, UcardQueryActivity.class,
				TradeHistoryActivity.class, NearbyPurchaseCardActivity.class, CaptureActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(screens[i].getName(), click(home, tiles[i]));
		}

		// The banner picture comes from the server, so the test waits with settle before it asks
		// the adapter for the first item's view.
		Gallery banner = (Gallery) home.findViewById(R.id.list_main_gallery_id);
		settle();
		ImageView picture = (ImageView) banner.getAdapter().getView(0, null, banner);
		assertNotNull(picture.getDrawable());
	}

	@Test
	public void homeLogsInTheRememberedAccount() throws Exception {
		// Registers the account first, because the remembered login below only succeeds for an
		// existing account; here finished false marks a success.
		RequestParams account = new RequestParams();
		account.putString("loginAccount", "auto0001", "", "", 0);
		account.putString("loginPwd", "pass1234", "", "", 0);
		account.putString("tradePwd", "654321", "", "", 0);
		account.putString("phoneNo", "13800138000", "", "", 0);
		assertFalse(UCardClient.getInstance().register(context, account).finished);
		// Both remember flags and the credentials are saved, and building MainActivity must then
		// log in by itself and fill memberInfo once settle lets the request finish.
		context.getSharedPreferences("username", Context.MODE_PRIVATE).edit()
				.putBoolean("remember_acc", true).putBoolean("remember_pwd", true)
				.putString("acc", "auto0001").putString("pwd", "pass1234").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertEquals("auto0001", UCardClient.getInstance().memberInfo.getLoginAccount());
	}

	@Test
	public void menuGridItemsDoWhatTheyName() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// onMenuOpened builds menuDialog, whose grid holds 12 items.
		home.onMenuOpened(0, null);
		GridView grid = (GridView) home.menuDialog.findViewById(R.id.gViewOption);
		assertEquals(12, grid.getAdapter().getCount());
		// screens and tabs are parallel over the first 11 grid items. A null entry, at index 5,
		// means that item opens a dialog and starts nothing. A tab value above 0 means the started
		// TabHostActivity must carry that number as its "menu" extra.
		Class<?>[] screens = { TabHostActivity.class, TabHostActivity.class, TabHostActivity.class,
				UcardQueryActivity.class, ComplaintsActivity.class, null, TradeHistoryActivity.class,
				NearbyPurchaseCardActivity.class, HelpActivity.class, SuggestionActivity.class,
				TabHostActivity.class };
		int[] tabs = { 1, 2, 3, 0, 0, 0, 0, 0, 0, 0, 4 };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			// Read before the null check so each item's start is taken off the queue; for index 5
			// this is null.
			Intent intent = shadowOf(home).getNextStartedActivity();
			if (screens[i] == null) {
				assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
				continue;
			}
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (tabs[i] > 0) {
				assertEquals(tabs[i], intent.getIntExtra("menu", -1));
			}
		}

		// The last item, index 11, asks to exit; its positive button finishes the home screen once
		// the looper runs.
		grid.performItemClick(null, 11, 11);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backTwiceOnHomeExits() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first back press only shows the toast and leaves the activity open; a second press
		// finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(home.isFinishing());
	}

	@Test
	public void moreItemsOpenTheirScreensAndClearTheSavedData() throws Exception {
		// Each More item starts its own screen, except llSecond, which opens a dialog whose
		// message holds the service number.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals(ComplaintsActivity.class.getName(), click(more, R.id.llComplaints));
		assertEquals(HelpActivity.class.getName(), click(more, R.id.llHelp));
		assertEquals(IntroduceActivity.class.getName(), click(more, R.id.llIntroduce));
		assertEquals(SuggestionActivity.class.getName(), click(more, R.id.llSuggestion));
		assertEquals(AboutActivity.class.getName(), click(more, R.id.llAbout));
		click(more, R.id.llSecond);
		assertTrue(((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(android.R.id.message)).getText().toString().contains("010-55550100"));

		// Values are seeded in the "history" and "username" preferences so the test can see that
		// confirming the clear removes both, after settle lets the work finish.
		context.getSharedPreferences("history", 0).edit().putString("value", "x").commit();
		context.getSharedPreferences("username", 0).edit().putString("acc", "a").commit();
		click(more, R.id.llClearHistory);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("清理成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(context.getSharedPreferences("history", 0).contains("value"));
		assertFalse(context.getSharedPreferences("username", 0).contains("acc"));

		// The right button on the About screen starts a chooser intent.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.ibtnRight).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());
	}

	@Test
	public void suggestionNeedsContentAndReachesTheServer() throws Exception {
		// With only the contact filled in, the submit is refused with a toast; once content is
		// added, the server accepts it and the screen finishes.
		SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		((EditText) suggestion.findViewById(R.id.contactEdit)).setText("13800138000");
		click(suggestion, R.id.submitButton);
		assertEquals("请填写反馈内容!", ShadowToast.getTextOfLatestToast());

		((EditText) suggestion.findViewById(R.id.contentEdit)).setText("希望增加更多游戏");
		click(suggestion, R.id.submitButton);
		settle();
		assertEquals("建议已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(suggestion.isFinishing());
	}

	@Test
	public void helpOpensTheThreeSummaries() throws Exception {
		// Item i must start UcardSummaryActivity with an intent that makes it show entry i of
		// ucard_summary_texts; each started intent is used to build that screen.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		int[] items = { R.id.feature_summary_1, R.id.feature_summary_2, R.id.feature_summary_3 };
		String[] texts = context.getResources().getStringArray(R.array.ucard_summary_texts);
		for (int i = 0; i < items.length; i++) {
			clearDoubleClick();
			help.findViewById(items[i]).performClick();
			Intent intent = shadowOf(help).getNextStartedActivity();
			Activity summary = Robolectric.buildActivity(UcardSummaryActivity.class, intent).setup().get();
			assertEquals(texts[i], ((TextView) summary.findViewById(R.id.summary_text)).getText().toString());
		}
	}

	@Test
	public void updateCheckSaysCurrentOffersOptionalAndForcesAndDownloads() throws Exception {
		// With the server's default version data, a check ends in the up-to-date toast.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		click(more, R.id.llThird);
		settle();
		assertEquals("当前版本是最新的", ShadowToast.getTextOfLatestToast());

		// With both codes set to 2, the check shows the forced-update dialog, and its negative
		// button finishes the screen.
		server.getVersion().put("forceVersionCode", 2).put("optionalVersionCode", 2);
		click(more, R.id.llThird);
		settle();
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("为了提升您的使用体验，必须更新后才能继续使用", shadowOf(forced).getTitle());
		forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(more.isFinishing());

		server.getVersion().put("optionalVersionCode", -1);
		// A new More screen is needed because the previous one has finished.
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		click(more, R.id.llThird);
		settle();
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(optional).getTitle());
		// The positive button on the optional dialog leads to a second dialog whose negative
		// button is pressed before the next check.
		optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		// Drops whatever earlier starts are queued, so the poll below can only find intents
		// started after this point.
		shadowOf(more).clearNextStartedActivities();
		click(more, R.id.llThird);
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// Polls for up to 40 rounds of settle, about 20 s, until the download ends in a started
		// install intent; that intent must carry the package-archive type and point to a non-empty
		// file.
		for (int i = 0; i < 40 && install == null; i++) {
			settle();
			install = shadowOf(more).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
