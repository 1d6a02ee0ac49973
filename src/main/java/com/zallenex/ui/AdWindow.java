/*
 * Keeps one process-wide ad window: a PopupWindow whose content is a RelativeLayout holding the
 * web view container, with a thin progress bar inside the web view. getInstance stores the
 * caller's context statically and builds the window once. Construction measures the status bar,
 * then setupWindow creates the container, the web view and the popup in that order. showOffer
 * loads an offer URL into the shared web view, while showFullscreen, refreshAdView and
 * resizeAdView size it and post a ResizeRunnable on an anchor view, rebuilding the popup through
 * postResize when that throws. AdChromeClient also reads the static webView, context and
 * currentView.
 */
package com.zallenex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * <p>
 * This class manages the popup ad window. The same window is reused and content
 * is swapped for it.
 * </p>
 * 
 */
final class AdWindow {
	protected static final int STATE_SHOWING = 2;
	protected static final int STATE_HIDDEN = 3;
	/**
	 * Replaced on every getInstance call, so dialogs and views created later use the latest
	 * caller's context, while the window keeps the metrics read from the first one.
	 */
	static Context context; // Current context.
	protected static Handler handler = new UiHandler(); // Use in this package.
	static boolean ready = false;

	// Single instance.
	private static AdWindow instance;

	private int webViewId = 602;
	PopupWindow popupWindow = null;

	// JS full screen dialog.
	Dialog fullScreenDialog;
	DisplayMetrics displayMetrics = null;
	/**
	 * Fallback kept when the visible frame's top is 0 or the context is not an Activity.
	 */
	int statusBarHeight = 30;

	private RelativeLayout webContainer;
	private RelativeLayout popupContent;

	@SuppressWarnings("deprecation")
	private AdWindow(Context c) {		
		displayMetrics = c.getResources().getDisplayMetrics();

		// Get status bar height.
		try {
			Rect rect = new Rect();
			// The cast throws for a non-Activity context; the exception is caught and the default
			// height stays.
			Window window = ((Activity) c).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			// The visible frame's top edge is taken as the status bar height, for example 50 for a
			// 50 px bar; a top of 0 falls back to 30.
			if (rect.top == 0) {
				statusBarHeight = 30;
			} else {
				statusBarHeight = rect.top;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dismissWindows();
		setupWindow(displayMetrics.widthPixels, displayMetrics.heightPixels);
	}

	/**
	 * Gets single instance of this class.
	 */
	protected static AdWindow getInstance(Context ct) {
		context = ct;
		// Only the first call builds the window; later calls just swap the static context.
		if (instance == null) {
			instance = new AdWindow(ct);
		}
		return instance;
	}

	/**
	 * Posts a resize of the popup on the given view.
	 */
	final void resizeAdView(final View view, final int x, final int y,
			final int width, final int height) {
		Configuration config = context.getResources().getConfiguration();
		try {
			// Notify the page when the orientation changes.
			if (orientation != config.orientation) {
				// The new orientation is recorded first, so the page is told once per change: 0
				// for portrait, 1 for any other orientation.
				orientation = config.orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					webView.loadUrl("javascript:adwoFSAdOrientationChanged(0);");
				} else {
					webView.loadUrl("javascript:adwoFSAdOrientationChanged(1);");
				}
			}
			
			view.post(new ResizeRunnable(this, view, x, y, width, height));
		} catch (Exception e) {
			Log.e("Acme Zallenex", "Globex Ad window Exception...");
			e.printStackTrace();
			// On failure the popup is rebuilt at full display size and the resize is posted again.
			postResize(view, x, y, width, height);
		}
	}

	private void createPopup(int width, int height) {
		// Create popupwindow.
		popupWindow = new PopupWindow(context);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setClippingEnabled(false);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		
		// The shared webContainer may still sit inside the previous popupContent, so it is
		// detached first; a view can have only one parent.
		if(popupContent != null) {
			popupContent.removeView(webContainer);
		}
		popupContent = new RelativeLayout(context);
		popupContent.addView(webContainer);

		popupWindow.setContentView(popupContent);
		popupWindow.setOnDismissListener(new WindowDismissListener(this));
	}

	private void postResize(final View anchor, final int x, final int y,
			final int width, final int height) {
		// Retries after an exception. The counter goes from 0 to 1 and then to 2, with a retry
		// each time. At 3 it resets to 0 and the loop gives up, so a run of failures makes at most
		// three attempts.
		while (true) {
			try {
				createPopup(displayMetrics.widthPixels, displayMetrics.heightPixels);

				// Show after resize.
				anchor.post(new ResizeRunnable(this, anchor, x, y, width, height));
			} catch (Exception e) {
				Log.e("Acme Zallenex", "Globex Ad window Exception...");
				e.printStackTrace();
				retryCount++;
				if (retryCount < 3) {
					continue;
				}
				retryCount = 0;
			}
			break;
		}
	}

	int retryCount = 0;

	final void setWebViewSize(int w, int h) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		webView.setLayoutParams(layoutParams);
		webView.requestLayout();
	}

	// Current orientation.
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	// Web view which displays ad page.
	static WebView webView;

	// Progress bar.
	ProgressBar progressBar;

	@SuppressWarnings("deprecation")
	private void initWebView() {
		// Create webview.
		webView = new WebView(context);
		webView.setId(webViewId);

		// Progress bar.
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Full width, 3 px tall and placed at 0,0 inside the web view, so the bar overlays the top
		// of the page.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 3, 0, 0);
		progressBar.setLayoutParams(params);
		webView.addView(progressBar);

		// Set webview client and web chrome client.
		webView.setWebViewClient(new AdWebViewClient(this));

		// Set web client for JS alerts and confirms.
		webView.setWebChromeClient(new AdChromeClient(this));

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// Web Cookies.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// Web settings.
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setGeolocationEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// HTML5 cache.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
		// When no cache path was set, the app's cache directory under its package name is used and
		// written back into the shared static field.
		if (ZalleNexActivity.cachePath == null) {
			ZalleNexActivity.cachePath = "/data/data/" + context.getPackageName()
					+ "/cache";
		}
		webSettings.setAppCachePath(ZalleNexActivity.cachePath);

		webView.setOnTouchListener(new WebTouchListener(this));
		webContainer.addView(webView);
	}

	/**
	 * Dismisses the popup window and the full screen dialog, if any.
	 */
	protected final void dismissWindows() {
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (fullScreenDialog != null) {
				fullScreenDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void setupWindow(int width, int height) {
		// The old popup and dialog are closed before the container and web view are replaced.
		dismissWindows();

		// Setup webview container.
		webContainer = new RelativeLayout(context);
		webContainer.setGravity(Gravity.CENTER_VERTICAL);
		initWebView();
		createPopup(width, height);
	}

	// View the popup is anchored to.
	static View currentView;

	/**
	 * Resizes the web view to full screen and shows the popup.
	 */
	protected final void showFullscreen(View v) {
		// The web view height leaves out the status bar while the popup keeps the full height. For
		// example, 1280 - 50 = 1230 px of web view inside a 1280 px popup.
		setWebViewSize(displayMetrics.widthPixels,
				displayMetrics.heightPixels - statusBarHeight);
		resizeAdView(v, 0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
	}
	
	AdOffer currentOffer;

	/**
	 * 显示积分墙
	 */
	protected final void showOffer(View v, AdOffer offer) {
		// A URL already on screen is not reloaded; offers are compared by URL string, and
		// popupWindow must already exist.
		if(popupWindow.isShowing() && currentOffer != null && currentOffer.url.equals(offer.url)) {
			Log.e("Acme Zallenex", "The ad detail page is showing.");
		} else {
			currentView = v;
			currentOffer = offer;
			// Network images are blocked before the load, and the back/forward list is cleared so
			// earlier offers drop out of it.
			webView.getSettings().setBlockNetworkImage(true);
			webView.clearHistory();
			webView.loadUrl(offer.url);
		}
	}
	
	/**
	 * 全屏 resize
	 */
	protected final void refreshAdView() {
		// Skipped until a popup exists; resizes against the view recorded by the last showOffer.
		if(popupWindow != null) {
			resizeAdView(currentView, 0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		}		
	}
}
