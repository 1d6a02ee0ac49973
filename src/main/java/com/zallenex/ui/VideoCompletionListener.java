package com.zallenex.ui;

import android.media.MediaPlayer;

/**
 * The page's full-screen video ended: its dialog closes.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final AdChromeClient owner;

	VideoCompletionListener(AdChromeClient owner) {
		this.owner = owner;
	}

	public void onCompletion(MediaPlayer player) {
		// The dialog's dismiss listener then tells the page and shows the ad window.
		owner.adWindow.fullScreenDialog.dismiss();
	}
}
