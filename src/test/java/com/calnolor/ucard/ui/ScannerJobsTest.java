/*
 * Exercises the QR scanner opened from home. A created surface opens the camera, NV21 frames
 * holding zxing-encoded text are fed through the shadow camera's preview callback, and the looper
 * is idled until a result dialog or toast appears. Album scans go through Album, a content
 * provider registered under "media" that answers the path of a PNG written to a temporary folder.
 * The last test opens the scanner for a result from ZxingActivity and hands that result back by
 * hand.
 */
package com.calnolor.ucard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvatia.v4.camera.CameraManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The QR scanner: camera frames and album images holding a code (made with zxing) or none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerJobsTest {
	/**
	 * The text in every code; the first test appends "&again" for its second scan.
	 */
	private static final String URL = "http://www.calnolor.com/ucard?id=42";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void closeTheCameraAndKnowTheBeep() {
		// CameraManager is a singleton that can still hold a camera from the previous test;
		// closing its driver here means each test starts without one.
		if (CameraManager.getInstance() != null) {
			CameraManager.getInstance().closeDriver();
		}
		// ShadowMediaPlayer needs media info for a data source; this answers every source with a
		// 200 ms duration and no preparation delay, so the beep player can reach STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(200, 0);
			}
		});
	}

	/**
	 * The dialog the home screen shows on start, kept so awaitDialog never takes it for a scan
	 * result.
	 */
	private AlertDialog home;

	private CaptureActivity scannerFromHome() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = ShadowAlertDialog.getLatestAlertDialog();
		// A toast left from home's start would end awaitDialog at once, so toasts are cleared
		// first.
		ShadowToast.reset();
		CardQueryJobsTest.click(main.findViewById(R.id.main_question_feedback_linear_layout));
		return CardQueryJobsTest.next(main, CaptureActivity.class);
	}

	/** The surface appears, as the window would make it: the scanner opens the camera. */
	private static Camera openCamera(CaptureActivity scanner) {
		SurfaceView view = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// Calls surfaceCreated on every callback registered on the fake holder, then reads the
		// camera from CameraManager's private field.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		return ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
	}

	private static BitMatrix code(String text, int size) throws Exception {
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
	}

	/** An NV21 preview frame: the code in its Y plane (or a grey frame), chroma neutral. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		// The frame matches the preview size the camera reports; NV21 holds a full Y plane plus a
		// half-size interleaved chroma plane, so a 640×480 preview would take 640·480·3/2 = 460800
		// bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 leaves the chroma neutral and the luma mid-grey wherever no code is drawn.
		java.util.Arrays.fill(frame, (byte) 128);
		if (text != null) {
			// The code is drawn at the top left, as large as the shorter side; row y starts at
			// y·width in the Y plane, dark modules become 0 and light ones 255.
			BitMatrix code = code(text, Math.min(size.width, size.height));
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		return frame;
	}

	/**
	 * Waits for a new dialog (not home's, not the progress) or a toast; meanwhile the camera
	 * shows the frame given (if any) whenever the scanner asks for one.
	 */
	private AlertDialog awaitDialog(AlertDialog old, Camera camera, byte[] frame) throws Exception {
		AlertDialog latest;
		// Rounds of 20 ms, at most 150 (about 3 s); the wait ends when the latest dialog is
		// neither old, home nor a progress dialog, or when a toast appears. On timeout the latest
		// dialog is returned anyway.
		for (int i = 0; i < 150 && ((latest = ShadowAlertDialog.getLatestAlertDialog()) == old
				|| latest == home || latest instanceof ProgressDialog)
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			if (camera != null) {
				// Invokes whatever preview callback the scanner has set at that moment.
				shadowOf(camera).invokePreviewCallback(frame);
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aFrameWithACodeBeepsAndOffersTheBrowserOrAnotherScan() throws Exception {
		CaptureActivity scanner = scannerFromHome();
		Camera camera = openCamera(scanner);
		// A grey frame without a code comes first, before the frames that carry one.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		AlertDialog dialog = awaitDialog(home, camera, frame(camera, URL));
		assertEquals(URL, message(dialog));
		MediaPlayer beep = ReflectionHelpers.getField(scanner, "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());

		// The negative button scans again; the next wait skips this dialog and feeds a frame with
		// different text.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		dialog = awaitDialog(dialog, camera, frame(camera, URL + "&again"));
		assertEquals(URL + "&again", message(dialog));
		// The positive button opens the decoded text as a URI in a view intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent browser = shadowOf(scanner).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(URL + "&again"), browser.getData());
	}

	/**
	 * Answers every query with one "_data" column holding path, whatever the uri or selection;
	 * path is static so the test can set it without a handle on the instance Robolectric creates.
	 */
	public static class Album extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The album button: the user picks a PNG, the album answers its path. */
	private void pick(CaptureActivity scanner, String text) throws Exception {
		BufferedImage image = new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB);
		// A BitMatrix of 180 with no bits set gives an all-white image, so there is no code to
		// find.
		BitMatrix code = text == null ? new BitMatrix(180) : code(text, 180);
		for (int y = 0; y < 180; y++) {
			for (int x = 0; x < 180; x++) {
				image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
			}
		}
		File png = folder.newFile();
		ImageIO.write(image, "png", png);
		Album.path = png.getPath();
		Robolectric.setupContentProvider(Album.class, "media");
		CardQueryJobsTest.click(scanner.findViewById(R.id.bookmark_scan));
		Intent chooser = shadowOf(scanner).getNextStartedActivityForResult().intent;
		Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		// The result is delivered against the chooser intent, the one the scanner started for a
		// result.
		shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	@Test
	public void aPickedImageWithACodeShowsItsText() throws Exception {
		CaptureActivity scanner = scannerFromHome();
		pick(scanner, URL);
		assertEquals(URL, message(awaitDialog(home, null, null)));
	}

	@Test
	public void aPickedImageWithNoCodeSaysSo() throws Exception {
		CaptureActivity scanner = scannerFromHome();
		pick(scanner, null);
		// An image without a code gives a toast rather than a dialog.
		awaitDialog(home, null, null);
		assertEquals("无法获取信息!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScanButtonGetsTheScannedTextBack() throws Exception {
		// The scan button starts the scanner for a result; that request intent is reused to build
		// the scanner.
		ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class).setup().get();
		CardQueryJobsTest.click(zxing.findViewById(R.id.bt_qr_scan));
		Intent request = shadowOf(zxing).getNextStartedActivityForResult().intent;
		ActivityController<CaptureActivity> started = Robolectric.buildActivity(CaptureActivity.class, request);
		// The calling activity is set before setup, so the scanner has a caller to return its
		// result to.
		shadowOf(started.get()).setCallingActivity(zxing.getComponentName());
		CaptureActivity scanner = started.setup().get();
		Camera camera = openCamera(scanner);
		shadowOf(camera).invokePreviewCallback(frame(camera, URL));
		// Polls for up to about 3 s until the scanner is finishing.
		for (int i = 0; i < 150 && !scanner.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The scanner's recorded result code and intent are delivered to ZxingActivity against the
		// original request, which then shows the text.
		shadowOf(zxing).receiveResult(request, shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
		assertEquals(URL, ((TextView) zxing.findViewById(R.id.tv_scan_result)).getText().toString());
		assertTrue(scanner.isFinishing());
	}
}
