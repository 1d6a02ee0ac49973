package com.jalvatia.v4.decoding;

import android.os.Handler;
import android.os.Message;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalvatia.v4.camera.CameraManager;

import java.util.Vector;

/**
 * The scanner's main-thread handler: starts the preview and a decode thread, asks for one frame
 * at a time until a frame decodes, then gives the result to the activity. A new handler scans
 * again.
 */
public final class ScanHandler extends Handler {
	private static final int STATE_PREVIEW = 0;
	private static final int STATE_SUCCESS = 1;
	private static final int STATE_DONE = 2;

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private int state;

	public ScanHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		// SUCCESS is set because restartPreviewAndDecode acts only from that state; this starts
		// the first frame request and focus.
		state = STATE_SUCCESS;
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// Focus again while scanning; a finished scan lets it stop.
			if (state == STATE_PREVIEW) {
				CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.decode_succeeded:
			state = STATE_SUCCESS;
			// This handler is done: its decode thread ends, and a rescan makes a new handler.
			Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
			activity.handleDecode((Result) message.obj);
			break;
		case R.id.decode_failed:
			// No code in that frame: decode the next one.
			state = STATE_PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		}
	}

	/**
	 * Stops the preview and waits for the decode thread to end; results still queued are dropped.
	 */
	public void quitSynchronously() {
		// Leaving PREVIEW stops auto_focus from being requested again.
		state = STATE_DONE;
		CameraManager.getInstance().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits until the quit message ends the decode thread's loop; an interrupt cuts the
			// wait short.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// After the join no further result can be posted, so these removals leave none behind.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/**
	 * Acts only from SUCCESS, so a preview already decoding does not get a second frame request.
	 */
	private void restartPreviewAndDecode() {
		if (state == STATE_SUCCESS) {
			state = STATE_PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
