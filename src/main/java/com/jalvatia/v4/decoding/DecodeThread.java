package com.jalvatia.v4.decoding;

import android.os.Handler;
import android.os.Looper;

import com.calnolor.ucard.ui.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, through its DecodeHandler. With no formats given it
 * looks for QR codes.
 */
final class DecodeThread extends Thread {
	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	/**
	 * Counted down by run once the handler exists, so getHandler waits for it.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super("DecodeThread");
		this.activity = activity;
		hints = new Hashtable<DecodeHintType, Object>(3);
		// Null or empty formats mean QR only.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/**
	 * The decode handler, once the thread has made it.
	 */
	Handler getHandler() {
		try {
			// Blocks until run has made the handler. An interrupt returns early, when the handler
			// may still be null.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		// The looper must exist on this thread before the handler is made, since the handler binds
		// to it.
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
