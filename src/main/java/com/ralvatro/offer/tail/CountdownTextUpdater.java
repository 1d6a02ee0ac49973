/*
 * Copies the current countdown value into the splash label; CountdownHandler posts it to the UI
 * thread.
 */
package com.ralvatro.offer.tail;

class CountdownTextUpdater implements Runnable {
	private final CountdownHandler handler;
	
	CountdownTextUpdater(CountdownHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		TailAdHelper.countdownText.setText(String.valueOf(TailAdHelper.countdownSeconds));
	}
}
