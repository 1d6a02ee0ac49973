/*
 * Scans QR codes, either live from the camera preview or from an image file, and passes the
 * decoded text on. The camera opens only once the preview surface exists: onResume opens it
 * directly when hasSurface is set, and otherwise registers this activity as the surface callback
 * so that surfaceCreated opens it later. onPause stops the ScanHandler and closes the shared
 * CameraManager driver, so each resume builds a fresh handler. A decoded Result reaches
 * handleDecode, which beeps and vibrates and then hands the text to showResultDialog. For request
 * code 4100, onActivityResult resolves the picked image path and runs CaptureInfoLoader on a
 * background executor.
 */
package com.calnolor.ucard.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvatia.v4.camera.CameraManager;
import com.jalvatia.v4.decoding.InactivityTimer;
import com.jalvatia.v4.decoding.PixelLuminanceSource;
import com.jalvatia.v4.decoding.ScanHandler;
import com.jalvatia.v4.update.ExecutorUtil;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class CaptureActivity extends CommonActivity implements
		SurfaceHolder.Callback {

	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; it tells onResume whether the camera
	 * can be opened at once or must wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * True only when the ringer was in normal mode during onCreate, so no beep plays in silent or
	 * vibrate mode.
	 */
	private boolean playBeep;
	private boolean vibrate;
	ScanHandler decodeHandler;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	Vector<BarcodeFormat> decodeFormats;
	String characterSet;
	private LinearLayout albumBtn;
	private LinearLayout centerBtn;
	private LinearLayout leftBtn;
	private String scanPath;
	boolean rescanEnabled;
	SurfaceHolder surfaceHolder;
	Handler mainHandler = new CaptureHandler(this);
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);
	private CaptureClickListener clickListener = new CaptureClickListener(this);
	ImageView resultPreview;


	/**
	 * Decodes a QR code from an image file and returns null for an empty path or when the reader
	 * finds no code, fails a checksum or meets a format error. The file is first read for its
	 * bounds only, then decoded again, downsampled, to keep the bitmap small.
	 */
	public static Result decodeImageFile(String url) {
		Result rawResult = null;
		System.out.println("path=" + url);
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, opts);
		opts.inJustDecodeBounds = false;
		// target height used to pick the sample size
		final int REQUIRED_SIZE = 200;

		// The sample size comes from the height alone, by integer division. A 1000-pixel-tall
		// image gives 1000/200 = 5, while any image under 200 pixels gives 0, which the next line
		// raises to 1 so the image is read at full size.
		int scale = (int) (opts.outHeight / (float) REQUIRED_SIZE);
		opts.inSampleSize = scale > 0 ? scale : 1;
		Bitmap scanBitmap = BitmapFactory.decodeFile(url, opts);

		PixelLuminanceSource source = new PixelLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			rawResult = reader.decode(bitmap1, hints);

		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return rawResult;
	}

	/**
	 * If opening the driver throws, the method returns without creating the decode handler, so no
	 * scanning starts. The handler is created only when none exists, and onPause nulls it so that
	 * the next call builds a new one.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (decodeHandler == null) {
			decodeHandler = new ScanHandler(this, decodeFormats, characterSet);
		}
	}

	final void showResultDialog(String rawResult) {
		// Started for a result (ZxingActivity's scan button): the text goes back to the caller.
		if (getCallingActivity() != null) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", rawResult);
			setResult(RESULT_OK, resultIntent);
			finish();
			return;
		}
		// When launched on its own, the text is shown in a dialog. The positive button passes the
		// text to BrowserOpenListener, and the negative button restarts scanning through
		// CaptureRestartListener.
		AlertDialog builder = null;
		builder = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(rawResult)
				.setPositiveButton("前往浏览器", new BrowserOpenListener(this, rawResult))
				.setNegativeButton("重新扫描",
						new CaptureRestartListener(this)).create();
		builder.show();
	}

	@Override
	protected final void initContent() {
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	public final void handleDecode(Result rawResult) {
		// The activity is reported to the inactivity timer before any feedback is given. The beep
		// is skipped when onCreate could not prepare the player and left it null.
		inactivityTimer.onActivity();
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
		String rawResultStr = rawResult.getText();
		// An empty decode only shows a toast and opens no result dialog.
		if (rawResultStr.equals("")) {
			Toast.makeText(this, "无法识别二维码!", Toast.LENGTH_SHORT).show();
		} else {
			showResultDialog(rawResultStr);
		}
	}

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public final Handler getHandler() {
		return decodeHandler;
	}

	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled picks are ignored, and only request code 4100 is handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4100:
				Cursor actualimagecursor = getContentResolver().query(data.getData(), null,
						null, null, null);
				// If the query returns no row, scanPath keeps whatever value it held before, and
				// that value is what the loader receives.
				if (actualimagecursor.moveToFirst()) {
					scanPath = actualimagecursor.getString(actualimagecursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				actualimagecursor.close();

				final String path = scanPath;
				// Progress is shown first, and the file is then decoded on a background thread
				// through ExecutorUtil so the decode does not run on the UI thread.
				showProgress("正在扫描...");
				ExecutorUtil.execute(new CaptureInfoLoader(this, path));
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CameraManager must be initialised here, before the getInstance calls in initCamera and
		// onPause.
		CameraManager.init(getApplication());
		setContentView(R.layout.capture_layout);

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		albumBtn = (LinearLayout) findViewById(R.id.bookmark_scan);
		centerBtn = (LinearLayout) findViewById(R.id.bookmark_myscan);
		leftBtn = (LinearLayout) findViewById(R.id.bookmark_scanhistory);

		albumBtn.setOnClickListener(clickListener);
		centerBtn.setOnClickListener(clickListener);
		leftBtn.setOnClickListener(clickListener);

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The beep player is prepared once, from the raw beep resource, at 10% volume on the music
		// stream. On IOException it is set to null, which handleDecode checks before playing.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
		// Vibration is always enabled, so handleDecode vibrates for 200 ms on every decode.
		vibrate = true;
	}

	@Override
	protected void onDestroy() {
		// Stops the inactivity timer that was created in onCreate.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// The decode handler is stopped before the camera driver is closed. Nulling the handler
		// lets initCamera create a fresh one on the next resume.
		if (decodeHandler != null) {
			decodeHandler.quitSynchronously();
			decodeHandler = null;
		}
		CameraManager.getInstance().closeDriver();
		rescanEnabled = false;
	}

	@Override
	protected void onResume() {

		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		resultPreview = (ImageView) findViewById(R.id.result_preview);

		surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for a new surface through the callback
		// rather than open the camera on a destroyed one.
		hasSurface = false;
	}

}
