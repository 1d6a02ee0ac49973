package com.zallenex.ui;

import android.media.MediaPlayer;

/**
 * The page's full-screen video failed: its dialog closes.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private final AdChromeClient owner;

	VideoErrorListener(AdChromeClient owner) {
		this.owner = owner;
	}

	public boolean onError(MediaPlayer player, int what, int extra) {
		// true: the error is handled, so no completion call follows.
		owner.adWindow.fullScreenDialog.dismiss();
		return true;
	}
}
