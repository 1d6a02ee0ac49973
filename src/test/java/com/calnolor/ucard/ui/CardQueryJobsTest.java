/*
 * Tests the card query path under Robolectric: each test starts a StubServer on a free port,
 * points the app at it through LastServerHost, and initialises UCardClient with its member info
 * cleared. The helpers open the next screen from the intent an activity started, click past the
 * double-click guard, and poll until a screen starts or a toast appears. One test checks the
 * password toggle and the detail screen's two tabs; the other checks three refusals.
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
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.update.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Querying a UCard: home tile -> query screen -> server stand-in -> detail screen with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxAuthority.class)
public class CardQueryJobsTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", "http://127.0.0.1:" + server.getPort() + "/").commit();
		UCardClient.getInstance().init(context);
		// Cleared per test so member info from an earlier test in the same process does not carry
		// over.
		UCardClient.getInstance().memberInfo = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Fails unless the started activity is exactly the expected class, then builds it through
	 * setup with that intent, so its extras reach onCreate.
	 */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A click the double-click guard lets through. */
	static void click(View view) {
		// Zeroing the guard's last click time makes each click look like the first after a long
		// gap.
		ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
		view.performClick();
	}

	private static void waitFor(Activity activity) throws Exception {
		// Polls up to 150 rounds of 20 ms, about 3 s, running the main looper each round so posted
		// work gets handled; it stops early at the first started activity or toast and returns
		// quietly on timeout.
		for (int i = 0; i < 150 && shadowOf(activity).peekNextStartedActivity() == null
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private UcardQueryActivity queryScreen() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(home.findViewById(R.id.main_query_ucard_linear_layout));
		return next(home, UcardQueryActivity.class);
	}

	private static void query(UcardQueryActivity screen, String no, String pwd) throws Exception {
		// Reset so that a toast from an earlier query can neither end waitFor at once nor pass the
		// next assertion.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.cardNoInput)).setText(no);
		screen.cardPwdInput.setText(pwd);
		click(screen.findViewById(R.id.queryButton));
		waitFor(screen);
	}

	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			// Each text is followed by '|' and children come depth-first, so assertions can match
			// runs of labels and values in order.
			all.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	@Test
	public void queryACardShowsItsStateAndTradesInTwoTabs() throws Exception {
		UcardQueryActivity screen = queryScreen();
		CheckBox show = (CheckBox) screen.findViewById(R.id.checkBox);
		// The password starts shown, with no transformation; one click on the checkbox hides it.
		assertNull(screen.cardPwdInput.getTransformationMethod());
		show.performClick();
		assertTrue(screen.cardPwdInput.getTransformationMethod() instanceof PasswordTransformationMethod);

		query(screen, "1001200130014006", "7781920364518273");
		UcardQueryDetailActivity detail = next(screen, UcardQueryDetailActivity.class);
		assertEquals("1001200130014006",
				((TextView) detail.findViewById(R.id.ucardNoView)).getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPage);
		assertEquals(2, pager.getAdapter().getCount());
		click(detail.findViewById(R.id.historyTabView));
		// The history tab selects page 1; both pages' texts are read from the pager, whichever one
		// shows.
		assertEquals(1, pager.getCurrentItem());
		String pages = texts(pager);
		assertTrue(pages, pages.contains("卡状态：|可用|卡类型：|虚卡|使用次数：|1|总J点：|5000 J点|冻结J点：|0 J点|可用J点：|2000 J点|"));
		assertTrue(pages, pages.contains("|3000 J点|商品：|Q币 30元|充值账号 10001|"));
	}

	@Test
	public void badNumbersAndAWrongPasswordAreRefused() throws Exception {
		UcardQueryActivity screen = queryScreen();
		// A 15-digit number, then a 15-digit password, then a full-length pair the stub refuses,
		// each checked by its toast.
		query(screen, "100120013001400", "8472615930481726");
		assertEquals("请输入16位有效卡号", ShadowToast.getTextOfLatestToast());
		query(screen, "1001200130014001", "847261593048172");
		assertEquals("请输入16位有效卡密", ShadowToast.getTextOfLatestToast());
		query(screen, "1001200130014001", "8472615930481727");
		assertEquals("骏卡卡号或卡密错误", ShadowToast.getTextOfLatestToast());
		// After all three refusals no screen has opened and the query screen stays open.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}
