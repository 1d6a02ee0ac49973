/*
 * Rewinds the player to position 0 each time playback completes; it does not start playback again.
 */
package com.calnolor.ucard.ui;

import android.media.MediaPlayer;

/**
 * 播放完成
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final CaptureActivity activity;

	BeepCompletionListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
