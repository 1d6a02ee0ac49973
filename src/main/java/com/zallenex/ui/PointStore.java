package com.zallenex.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's offer points as the server last gave them, kept in the preferences.
 */
final class PointStore {
	private static PointStore instance = null;

	private final SharedPreferences prefs;

	private PointStore(Context context) {
		prefs = context.getSharedPreferences("zallenex_offer", Context.MODE_PRIVATE);
	}

	static synchronized PointStore getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the single store holds no activity.
			instance = new PointStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	synchronized int getTotalPoints() {
		// 0 until points have been stored.
		return prefs.getInt("points", 0);
	}

	synchronized void setTotalPoints(int points) {
		prefs.edit().putInt("points", points).commit();
	}

	/**
	 * Takes the points off when there are enough.
	 */
	synchronized boolean consumePoints(int points) {
		int total = getTotalPoints();
		// Rejects zero, negative and too-large spends: with 100 stored, 30 leaves 70 and 120
		// returns false.
		if (points <= 0 || points > total) {
			return false;
		}
		// Local only; SpendPointsRunnable tells the server.
		setTotalPoints(total - points);
		return true;
	}
}
