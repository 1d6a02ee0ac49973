/*
 * Takes one camera preview frame and posts it to the handler that CameraManager last set, with the
 * frame size taken from CameraManager. It then drops the handler, so each request delivers at most
 * one frame.
 */
package com.jalvatia.v4.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands one preview frame to the handler set last, then forgets the handler.
 */
final class PreviewCallback implements Camera.PreviewCallback {
	private final CameraManager cameraManager;
	private Handler previewHandler;
	private int previewMessage;

	PreviewCallback(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	void setHandler(Handler previewHandler, int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point resolution = cameraManager.getCameraResolution();
		// A frame that arrives before a handler is set, or after stopPreview cleared it, is
		// dropped.
		if (previewHandler != null) {
			Message message = previewHandler.obtainMessage(previewMessage, resolution.x,
					resolution.y, data);
			message.sendToTarget();
			// Clearing the handler means any later frame waits for the next requestPreviewFrame.
			previewHandler = null;
		}
	}
}
