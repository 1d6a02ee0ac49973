package com.ralvatro.offer;

import com.ralvatro.offer.sdk.widget.TailNotifier;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/**
 * Notes what the offer SDK tells its notifiers ("ok type code score msg", "fail type code msg",
 * "data state msg", "show state msg", "close"), from any thread, and waits for it while running
 * the main looper.
 */
public class OfferRecorder implements UpdateScordNotifier, TailNotifier {
	private final List<String> events = new ArrayList<String>();

	/**
	 * Every notifier method adds through this lock, since the SDK may call from any thread.
	 */
	private synchronized void add(String event) {
		events.add(event);
	}

	public synchronized List<String> events() {
		// A copy, so await scans it without holding the lock.
		return new ArrayList<String>(events);
	}

	public void updateScoreSuccess(int type, int code, int score, String msg) {
		add("ok " + type + " " + code + " " + score + " " + msg);
	}

	public void updateScoreFailed(int type, int code, String msg) {
		add("fail " + type + " " + code + " " + msg);
	}

	public void getTailData(int stateType, String data) {
		add("data " + stateType + " " + data);
	}

	public void showTailData(int stateType, String data) {
		add("show " + stateType + " " + data);
	}

	public void closeTail() {
		add("close");
	}

	/**
	 * The first event that starts with the prefix, waited for up to 15 s; null when none came.
	 */
	public String await(String prefix) throws InterruptedException {
		// 750 rounds of 20 ms give the 15 s. The main looper runs each round, so callbacks posted
		// there are delivered.
		for (int i = 0; i < 750; i++) {
			ShadowLooper.idleMainLooper();
			List<String> seen = events();
			for (int j = 0; j < seen.size(); j++) {
				if (seen.get(j).startsWith(prefix)) {
					return seen.get(j);
				}
			}
			Thread.sleep(20);
		}
		// Null once the 15 s are up.
		return null;
	}
}
