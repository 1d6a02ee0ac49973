/*
 * Runs on the decode thread's looper. Each decode message becomes one reply to the activity's
 * handler: decode_succeeded carrying the zxing Result, or decode_failed. A quit message stops that
 * looper, which ends the thread.
 */
package com.jalvatia.v4.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalvatia.v4.camera.CameraManager;

import java.util.Hashtable;

/**
 * Decodes one preview frame (arg1 width, arg2 height, obj the bytes) with zxing and tells the
 * activity's scan handler whether it held a code.
 */
final class DecodeHandler extends Handler {
	private final CaptureActivity activity;
	/**
	 * One reader serves every frame. Its hints are set once here, and it is reset after each
	 * frame.
	 */
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// handleMessage runs on the decode thread, so this is that thread's own looper.
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		LuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width,
				height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			// decodeWithState uses the hints set in the constructor instead of taking new ones per
			// call.
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// no code in this frame
		} finally {
			multiFormatReader.reset();
		}
		Handler handler = activity.getHandler();
		// With no activity handler, the frame's outcome is dropped and no reply is sent, so no
		// next frame is asked for through it.
		if (handler == null) {
			return;
		}
		if (rawResult != null) {
			Message.obtain(handler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}
}
