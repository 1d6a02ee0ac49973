package com.jalvatia.v4.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scanner's camera: opens it on the preview surface, runs the preview, hands single preview
 * frames to a decode handler and asks for auto focus. One instance, made by init.
 */
public final class CameraManager {
	/**
	 * Set once by init and never cleared; getInstance returns null before init.
	 */
	private static CameraManager cameraManager;

	private final PreviewCallback previewCallback;
	private final AutoFocusCallback autoFocusCallback;
	private Camera camera;
	private Point cameraResolution;
	private boolean previewing;

	private CameraManager() {
		previewCallback = new PreviewCallback(this);
		autoFocusCallback = new AutoFocusCallback();
	}

	/**
	 * Makes the one instance; the context is the caller's application.
	 */
	public static void init(Context context) {
		// Later calls keep the first instance. The context is not kept.
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	/**
	 * Opens the camera and shows its preview on the given surface; the frame size is the
	 * camera's preview size.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A call while the camera is open does nothing, so the surface given then is not used.
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when there is
			// none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// The frame size is read once at open. The width and height sent with each frame come
			// from here, so they must match the preview size in use.
			Camera.Size size = camera.getParameters().getPreviewSize();
			cameraResolution = new Point(size.width, size.height);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// release also ends the preview, so previewing is reset along with it.
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The one-shot callback and both handlers are cleared, so later frames and focus ends
			// are not passed on. Messages already sent stay queued.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what (arg1 width, arg2 height, obj
	 * the NV21 bytes).
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		// Does nothing unless the preview runs. The handler gets one frame only and must ask again
		// for the next.
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			// The handler is set before autoFocus so that a callback coming at once still finds
			// it.
			autoFocusCallback.setHandler(handler, what);
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// a fixed-focus camera refuses auto focus
				autoFocusCallback.setHandler(null, 0);
			}
		}
	}

	/**
	 * The luminance of a whole preview frame: the Y plane of the camera's YUV data.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The crop is the whole frame, from 0,0 at full width and height, and not mirrored. The Y
		// plane is the first width * height bytes, for example 640 * 480 = 307200.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	/** Turns the torch on. */
	public void switchOn() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/** Turns the torch off. */
	public void switchOff() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	/**
	 * Throws when the camera is not open. setParameters throws a RuntimeException when the camera
	 * refuses the mode, for example a torch on a camera without one.
	 */
	private void setFlashMode(String mode) {
		if (camera == null) {
			throw new IllegalStateException("camera not open");
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}
}
