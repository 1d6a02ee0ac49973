/*
 * Supplies the web view's chrome callbacks for the ad window. Page JS alerts, confirms and prompts
 * become native dialogs built on AdWindow's static context, and load progress drives the window's
 * progress bar. An HTML5 video's custom view is moved out of the web view into a full screen
 * dialog. That state lives in customViewContainer, customViewCallback and videoView, plus
 * AdWindow's fullScreenDialog, and the listeners built here receive this client so they can reach
 * it.
 */
package com.zallenex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Chrome client handling JS alerts, confirms, prompts and full screen videos.
 */
public class AdChromeClient extends WebChromeClient {
	/**
	 * Owner window; the callbacks below read and replace its progressBar, popupWindow and
	 * fullScreenDialog.
	 */
	final AdWindow adWindow;

	protected AdChromeClient(AdWindow adWindow) {
		super();
		this.adWindow = adWindow;
	}

	/**
	 * The requested orientation is ignored; the view goes through the same path as the
	 * two-argument callback.
	 */
	public void showCustomView(View view, int requestedOrientation,
			CustomViewCallback callback) {
		onShowCustomView(view, callback);
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		try {
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
		} catch (Exception e) {
		}
		return super.getDefaultVideoPoster();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(AdWindow.context);
		dlg.setMessage(message)
				.setPositiveButton("\u786e\u5b9a",
						null);
		dlg.setCancelable(false);
		dlg.create().show();
		// The result is confirmed right after the dialog is shown, so the page script resumes
		// without waiting for the button, which has no listener.
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(AdWindow.context);
		dlg.setMessage(message)
				.setPositiveButton("\u786e\u5b9a",
						new ConfirmClickListener(this, result))
				.setNeutralButton("\u53d6\u6d88",
						new CancelClickListener(this, result));
		// Each way out of the dialog (positive button, neutral button or cancel) gets a listener
		// that holds the same result.
		dlg.setOnCancelListener(new JsCancelListener(this, result));
		dlg.create().show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(AdWindow.context);
		dlg.setMessage(message);
		// The field itself, not a copied string, is handed to PromptOkListener, and it starts with
		// the page's default value.
		final EditText edit = new EditText(view.getContext());
		edit.setSingleLine();
		edit.setText(defaultValue);
		dlg.setView(edit)
				.setPositiveButton("\u786e\u5b9a",
						new PromptOkListener(this, result, edit))
				.setNeutralButton("\u53d6\u6d88",
						new CancelClickListener(this, result));
		dlg.setOnCancelListener(new JsCancelListener(this, result));
		dlg.create().show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is hidden; any lower value re-shows a hidden bar and sets its level. For
		// example, 40 shows it at 40 of the default maximum of 100.
		if (newProgress == 100) {
			// Set progress to gone.
			adWindow.progressBar.setVisibility(View.GONE);
		} else {
			if (adWindow.progressBar.getVisibility() == View.GONE) {
				adWindow.progressBar.setVisibility(View.VISIBLE);
			}
			adWindow.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	FrameLayout customViewContainer;
	WebChromeClient.CustomViewCallback customViewCallback;
	VideoView videoView;

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only a FrameLayout whose focused child is a VideoView is taken over; anything else
		// returns early without storing or calling the callback.
		if (view instanceof FrameLayout) {
			customViewContainer = (FrameLayout) view;
			if(customViewContainer.getFocusedChild() instanceof VideoView) {
				videoView = (VideoView) customViewContainer.getFocusedChild();
			} else {
				return;
			}
			
			// Hide the web page.
			if (adWindow.popupWindow != null) {
				adWindow.popupWindow.dismiss();
			}

			customViewCallback = callback;
			adWindow.fullScreenDialog = new Dialog(AdWindow.currentView.getContext());
			// Back presses and outside touches cannot close the dialog, so it ends only through
			// dismiss, which runs CustomViewDismissListener.
			adWindow.fullScreenDialog.setCancelable(false);
			adWindow.fullScreenDialog.setCanceledOnTouchOutside(false);
			adWindow.fullScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			videoView.setOnCompletionListener(new VideoCompletionListener(this));
			videoView.setOnErrorListener(new VideoErrorListener(this));

			// The container must leave the web view before setContentView, because a view can have
			// only one parent.
			AdWindow.webView.removeView(customViewContainer);
			videoView.setMediaController(new MediaController(AdWindow.context));
			adWindow.fullScreenDialog.setOnDismissListener(new CustomViewDismissListener(this));

			adWindow.fullScreenDialog.setContentView(customViewContainer);
			adWindow.fullScreenDialog.show();
		}
	}
}
