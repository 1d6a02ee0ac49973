/*
 * Drives a launch under Robolectric against a local StubServer: the server's address is stored as
 * LastServerHost before any activity starts, SplashActivity is set up, the main looper runs 1.5 s
 * for the splash timer, and the activity it then started is built from that same intent. That
 * screen's visible texts are printed depth-first, and the server stops even when a step fails.
 */
package com.calnolor.ucard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.ucard.server.StubServer;
import com.calnolor.ucard.ui.SplashActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the server stand-in, starts SplashActivity as the launcher would, lets
 * the splash timer run, and prints the screen that opened. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the stub take any free port; the real one is read back for the host address.
		StubServer server = StubServer.start(0);
		try {
			Context context = RuntimeEnvironment.getApplication();
			context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
					.putString("LastServerHost", "http://127.0.0.1:" + server.getPort() + "/").commit();
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Idling the looper by time fires the splash's delayed start; if nothing was started
			// by then, next is null and the following lines fail.
			ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			ShadowLooper.idleMainLooper();
			System.out.println("Screen: " + screen.getClass().getName());
			printTexts(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// An invisible or gone view skips its whole subtree, so only what the user would see is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
