package com.jalvatia.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.response.ResponseInfo;
import com.jalvatia.util.SystemUtils;
import com.jalvatia.v4.config.ServerConfig;

import java.io.File;

/**
 * The view an ad shows in: its web page, or a local picture or app, with a loading bar, an error
 * text and (for the modes from 5 on) a close button. Modes: 1 web banner, 2 local banner, 3 inner
 * ad, 4 pre-downloaded ad in a banner, 5 web interstitial, 6 intent ad, 7 pre-downloaded
 * interstitial, 8 wall. The page's end, clicks and the close are posted to the ad's handler.
 */
public class FloatView extends FrameLayout {
	/**
	 * The page's end and a click carry the page's URL as the message's obj.
	 */
	public static final int MSG_PAGE_FINISHED = 10008;
	public static final int MSG_CLICK = 10009;
	public static final int MSG_CLOSE = 10010;

	final Activity activity;
	final int mode;
	final Handler handler;
	final WebView webView;
	final ImageView localView;
	private final ProgressBar progressBar;
	private final TextView errorView;
	private final ImageView closeButton;
	private final Runnable closeTask;
	private int orientation = 0;
	String localPackage = null;
	String localUrl = null;

	public FloatView(Activity activity, int mode, Handler handler) {
		super(activity);
		this.activity = activity;
		this.mode = mode;
		this.handler = handler;
		// Built once so that setDisplayTime and dismiss remove the very task they posted.
		this.closeTask = new FloatCloseTask(this);
		setBackgroundColor(Color.WHITE);

		// The page fills the view. Children added later draw above it in the order added, so the
		// loading bar, error text and close button lie over the page.
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links the page follows go to the handler as clicks and are not loaded in this view.
		webView.setWebViewClient(new FloatWebViewClient(this));
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		localView = new ImageView(activity);
		localView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		localView.setVisibility(View.GONE);
		localView.setOnClickListener(new LocalAdClickListener(this));
		addView(localView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		progressBar = new ProgressBar(activity);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		errorView = new TextView(activity);
		errorView.setText("广告加载失败，请检查网络后重试");
		errorView.setGravity(Gravity.CENTER);
		errorView.setVisibility(View.GONE);
		addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		closeButton = new ImageView(activity);
		closeButton.setImageDrawable(SystemUtils.loadAssetDrawable(activity, "jalvatia_close_btn_m.png"));
		closeButton.setOnClickListener(new FloatCloseListener(this));
		// From mode 5 on, the close button shows from the start. setCloseMode can change this
		// later.
		closeButton.setVisibility(mode >= 5 ? View.VISIBLE : View.GONE);
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * Loads the reply's page (under the server base when it names no host).
	 */
	public void loadResponse(ResponseInfo info) {
		String url = ServerConfig.resolve(activity, info.getPageUrl());
		// 0 means no orientation is set. Otherwise the orientation is joined with "?" or, when the
		// URL already has a query, with "&". For example, ".../ad" becomes ".../ad?orientation=2"
		// and ".../ad?id=7" becomes ".../ad?id=7&orientation=2".
		if (orientation != 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + "orientation=" + orientation;
		}
		showPart(webView);
		webView.loadUrl(url);
	}

	/**
	 * Shows this view filling the container; loading shows the loading bar.
	 */
	public void showInContainer(ViewGroup container, boolean loading) {
		// A view that has a parent can't be added to another, so detaching first lets the same
		// view move between containers.
		detach();
		container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.setVisibility(View.VISIBLE);
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows this view over the activity, centred, at the given part (0.5 to 1) of the screen.
	 */
	public void showInActivity(Activity target, double scale, boolean loading) {
		detach();
		DisplayMetrics metrics = target.getResources().getDisplayMetrics();
		// A 1080 x 1920 screen at scale 0.8 gives 864 x 1536, cut down to whole pixels.
		LayoutParams params = new LayoutParams((int) (metrics.widthPixels * scale),
				(int) (metrics.heightPixels * scale), Gravity.CENTER);
		// addContentView lays the view over the activity's content and does not replace it.
		target.addContentView(this, params);
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void showError() {
		progressBar.setVisibility(View.GONE);
		showPart(errorView);
	}

	public void onPageLoaded() {
		// Only the loading bar goes; the part that is shown stays as it is.
		progressBar.setVisibility(View.GONE);
	}

	public void loadJavascript(String javascript) {
		// The string is loaded as a URL, so it must start with "javascript:" to run in the current
		// page.
		webView.loadUrl(javascript);
	}

	/**
	 * Takes the view off the screen.
	 */
	public void dismiss() {
		// Dropping the timer keeps a pending close from firing after the view has gone or been
		// shown again.
		removeCallbacks(closeTask);
		detach();
	}

	public void destroy() {
		dismiss();
		// The WebView can't be used after destroy, so this view can't be shown again.
		webView.destroy();
	}

	/**
	 * Shows a local ad: a downloaded APK (its icon) or a picture, for the package, opening url
	 * when clicked and the package is not installed. Returns the ad's report parameters, null
	 * when the APK can't be read.
	 */
	public String loadLocalAd(String file, String packageName, String url) throws Exception {
		String pkg = packageName;
		// An APK shows its icon and reports the package read from the APK, not the one passed in.
		if (file.endsWith(".apk")) {
			AppMeta meta = SystemUtils.loadAppMeta(activity, new File(file));
			// If the APK's package can't be read, this returns null and nothing on screen changes.
			if (meta.packageName == null) {
				return null;
			}
			pkg = meta.packageName;
			localView.setImageDrawable(meta.icon);
		} else {
			// decodeFile gives null for a missing or unreadable file. Throwing here lets
			// setPreDownloadAd show the error text.
			Bitmap bitmap = BitmapFactory.decodeFile(file);
			if (bitmap == null) {
				throw new Exception("no picture at " + file);
			}
			localView.setImageBitmap(bitmap);
		}
		// These are set only after the picture is in place, so a failed load keeps the last ad's
		// click target.
		localPackage = pkg;
		localUrl = url;
		showPart(localView);
		return "pkg=" + pkg;
	}

	/**
	 * Loads the server's inner (house) ad of the given type.
	 */
	public void loadInnerAd(int type) {
		showPart(webView);
		webView.loadUrl(ServerConfig.getBaseUrl(activity) + "jalvatia/inner?ty=" + type);
	}

	/**
	 * Loads the inner ad page of the given intent number.
	 */
	public void setIntentNo(int intentNo) {
		showPart(webView);
		webView.loadUrl(ServerConfig.getBaseUrl(activity) + "jalvatia/inner?intent=" + intentNo);
	}

	/**
	 * Shows a pre-downloaded ad's picture from the ad folder, or the error text when it is not
	 * there.
	 */
	public void setPreDownloadAd(PreDownloadData data) {
		try {
			// The file is named after the URL's last path segment: a URL ending in "/img/a.png" is
			// read as "a.png" in that directory.
			loadLocalAd(SystemUtils.getExternalDirectory() + File.separator
					+ Uri.parse(data.getUrl()).getLastPathSegment(), data.getPackageName(), data.getUrl());
		} catch (Exception e) {
			// An exception shows the error text. An APK that gives null leaves the view as it was.
			showError();
		}
	}

	/**
	 * Closes the view after the given seconds of showing.
	 */
	public void setDisplayTime(int seconds) {
		// An earlier timer is dropped, so only the last call counts. The multiply is done in long,
		// so 15 gives 15000 ms without any int overflow.
		removeCallbacks(closeTask);
		postDelayed(closeTask, seconds * 1000L);
	}

	/**
	 * 0 hides the close button; any other mode shows it.
	 */
	public void setCloseMode(int closeMode) {
		closeButton.setVisibility(closeMode == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * The screen orientation (Configuration.ORIENTATION_*) the page is loaded for.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	private void showPart(View part) {
		// Exactly one of page, picture and error text is visible. The loading bar and close button
		// are left alone.
		webView.setVisibility(part == webView ? View.VISIBLE : View.GONE);
		localView.setVisibility(part == localView ? View.VISIBLE : View.GONE);
		errorView.setVisibility(part == errorView ? View.VISIBLE : View.GONE);
	}

	private void detach() {
		// With no parent, nothing happens.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
