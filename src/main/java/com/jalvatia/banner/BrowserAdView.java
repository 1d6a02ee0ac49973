/*
 * Builds an in-app browser for an ad page and shows it as a full-screen window over the activity.
 * setUp stacks a progress bar, the web page with a close button and a show button laid over it,
 * and a toolbar that starts hidden. show() adds the view to the WindowManager and dismiss()
 * removes it, and each of them tells the AdListener if one is set. Every click goes through
 * onClick, which picks the action by view id: toolbar navigation, hiding the toolbar, closing, and
 * the share popup whose items from ChoiceMenuView also route back here.
 */
package com.jalvatia.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.jalvatia.listener.AdListener;
import com.jalvatia.util.PBLog;

import java.io.IOException;
import java.io.InputStream;

public class BrowserAdView extends LinearLayout implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * The class name is used as the log tag.
     */
    private final static String TAG = BrowserAdView.class.getName();

    /**
     * Optional; show() and dismiss() skip the callback when it is null.
     */
    private AdListener listener;

    BrowserWebView webView = null;

    BrowserToolbar controlBar = null;

    ImageView closeButton = null;

    ImageView showButton = null;

    ProgressBar progressBar = null;

    private PopupWindow menuPopup = null;

    private WindowManager windowManager = null;

    /**
     * Kept so that the share button and "open in browser" can use it; share does nothing when it
     * is empty.
     */
    private String url = null;

    private Activity activity = null;

    int itemHeightDp = 50;

    int minHeightDp = 50;

    /**
     * Used by createCloseDrawable as the background shape behind the close image.
     */
    private Shape closeShape = new RoundedShape(this);

    public BrowserAdView(Activity activity, String url) {

        super(activity);

        setUp(activity, url);

    }

    /**
     * Passes unit code 1 and the display metrics to TypedValue.applyDimension, and the int cast
     * cuts off the fraction, so a result of 37.5 becomes 37.
     */
    int dpToPx(int dp) {

        return (int) TypedValue.applyDimension(1, dp, getResources()
                .getDisplayMetrics());
    }

    /**
     * 获取关闭按钮的Bitmap
     * 
     * @return 关闭按钮图片，读取失败时为null
     */
    private Bitmap loadCloseImage(Context context) {

        Bitmap bitmap = null;

        AssetManager assetManager = context.getAssets();

        InputStream ims = null;

        // The screen density picks the asset: up to 120 gives "_l", up to 160 "_m", up to 240
        // "_h", up to 320 "_xh", and anything higher "_xxh". For example, 200 dpi loads the "_h"
        // image.
        int dpi = context.getResources().getDisplayMetrics().densityDpi;

        try {

            if (dpi <= 120) {

                ims = assetManager.open("jalvatia_close_btn_l.png");

            } else if (dpi <= 160) {

                ims = assetManager.open("jalvatia_close_btn_m.png");

            } else if (dpi <= 240) {

                ims = assetManager.open("jalvatia_close_btn_h.png");

            } else if (dpi <= 320) {

                ims = assetManager.open("jalvatia_close_btn_xh.png");

            } else {

                ims = assetManager.open("jalvatia_close_btn_xxh.png");
            }

        } catch (IOException e) {

            PBLog.d(TAG, "get close button failed.");
        }

        if (ims != null) {

            // The stream is closed right after decoding, and a failure to close is only logged.
            bitmap = BitmapFactory.decodeStream(ims);

            try {

                ims.close();

            } catch (IOException e) {

                PBLog.d(TAG, "close button inputstream error");
            }
        }

        return bitmap;
    }

    private void setUp(final Activity activity, String url) {

        // With a null activity nothing is built, and every view field and the windowManager stay
        // null.
        if (null != activity) {

            this.activity = activity;

            this.url = url;

            this.setOrientation(VERTICAL);

            // The horizontal style draws a bar, and a max of 100 matches page load progress given
            // in percent.
            progressBar = new ProgressBar(activity, null,
                    android.R.attr.progressBarStyleHorizontal);

            LayoutParams progressBarParams = new LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            progressBar.setLayoutParams(progressBarParams);

            progressBar.setMax(100);

            LinearLayout subLayout = new LinearLayout(activity);

            // A FrameLayout lets the close and show buttons sit on top of the web view, which
            // fills it.
            ViewGroup contentHolder = new FrameLayout(activity);

            contentHolder.setLayoutParams(new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));

            LayoutParams webViewParams = new LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);

            webView = new BrowserWebView(this, activity);

            // onTouch returns false, so the web view still handles every touch itself.
            webView.setOnTouchListener(this);
            webView.setOnKeyListener(new BrowserKeyListener(this));
            webView.requestFocus();
            webView.setLayoutParams(webViewParams);
            contentHolder.addView(webView);

            LayoutParams subLayoutparams = new LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);

            // A weight of 1 gives the page all the height left over by the progress bar and the
            // toolbar.
            subLayoutparams.weight = 1;
            subLayout.setLayoutParams(subLayoutparams);

            addCloseButton(activity, contentHolder);

            addShowButton(activity, contentHolder);

            subLayout.addView(contentHolder);

            controlBar = new BrowserToolbar(activity);

            // The order of addView fixes the vertical stacking: progress bar on top, page in the
            // middle, toolbar at the bottom.
            addView(progressBar);

            addView(subLayout);

            addView(controlBar);

            // show() and dismiss() both need this reference, so they only work after setUp has run
            // with a non-null activity.
            windowManager = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);

            // The page starts loading here, before the view is attached to any window.
            webView.loadUrl(url);

            controlBar.getBackButton().setOnClickListener(this);

            controlBar.getForwardButton().setOnClickListener(this);

            controlBar.getRefreshButton().setOnClickListener(this);

            controlBar.getShareButton().setOnClickListener(this);

            controlBar.getCloseButton().setOnClickListener(this);

            // The toolbar starts hidden and is only hidden again from onClick (id 305).
            controlBar.setVisibility(View.GONE);
        }
    }

    private void addCloseButton(final Context context, ViewGroup contentHolder) {

        closeButton = new ImageView(context);

        // onClick matches this id to call dismiss().
        closeButton.setId(12345);

        closeButton.getViewTreeObserver().addOnPreDrawListener(
                new CloseButtonPreDrawListener(this));

        closeButton.setBackgroundDrawable(createCloseDrawable());

        Bitmap closeBitmap = loadCloseImage(context);

        closeButton.setImageBitmap(closeBitmap);

        closeButton.setOnClickListener(this);

        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // Places the close button 15 dp in from the top-left corner of the page.
        closeButtonParams.gravity = Gravity.LEFT | Gravity.TOP;

        closeButtonParams.leftMargin = dpToPx(15);

        closeButtonParams.topMargin = dpToPx(15);

        contentHolder.addView(closeButton, closeButtonParams);
    }

    private void showMenu(View v) {

        ChoiceMenuView popupView = new ChoiceMenuView(this, getContext());

        popupView.setFocusable(true);

        popupView.setFocusableInTouchMode(true);

        // The popup is as wide as the screen and takes the toolbar's background. It is focusable
        // and closes on outside touches, and its key listener handles keys while it has focus.
        menuPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        menuPopup.setFocusable(true);

        menuPopup.setOutsideTouchable(true);

        menuPopup.setBackgroundDrawable(controlBar.getBackgroundDrawable());

        popupView.setOnKeyListener(new MenuKeyListener(this));

        // The popup is anchored to the bottom of the root view, so it opens over the toolbar area.
        menuPopup.showAtLocation(this.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Loads a single asset for every density; on failure it logs and returns null, in the same way
     * as loadCloseImage.
     */
    private Bitmap loadShowButtonImage(Context context) {

        Bitmap bitmap = null;

        AssetManager assetManager = context.getAssets();

        InputStream ims = null;

        try {

            ims = assetManager
                    .open("jalvatia_browser_show_controller.png");

        } catch (IOException e) {

            PBLog.d(TAG, "get close button failed.");

        }
        if (ims != null) {

            bitmap = BitmapFactory.decodeStream(ims);

            try {

                ims.close();

            } catch (IOException e) {

                PBLog.d(TAG, "close button inputstream error");
            }
        }

        return bitmap;
    }

    /**
     * 增加显示按钮
     * 
     * @param context
     *            activity
     * @param contentHolder
     *            view group
     */
    private void addShowButton(Context context, ViewGroup contentHolder) {

        showButton = new ImageView(context);

        // onClick matches this id, and the touch handling is added separately at the end of this
        // method.
        showButton.setId(12346);

        Bitmap showButtonBitmap = loadShowButtonImage(context);

        showButton.setImageBitmap(showButtonBitmap);

        showButton.setOnClickListener(this);

        // A fixed 40 dp square placed 15 dp in from the bottom-right corner.
        FrameLayout.LayoutParams showButtonParams = new FrameLayout.LayoutParams(
                dpToPx(40), dpToPx(40));

        showButtonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        showButtonParams.rightMargin = dpToPx(15);

        showButtonParams.bottomMargin = dpToPx(15);

        contentHolder.addView(showButton, showButtonParams);

        showButton.setOnTouchListener(new ShowButtonTouchListener(this));
    }

    /**
     * Makes the toolbar arrows match the web view's history, enabling each arrow only when that
     * direction has a page.
     */
    final void updateNavigationButtons() {

        if (webView.canGoBack()) {

            controlBar.getBackButton().setEnabled(true);

        } else {

            controlBar.getBackButton().setEnabled(false);

        }

        if (webView.canGoForward()) {

            controlBar.getForwardButton().setEnabled(true);

        } else {

            controlBar.getForwardButton().setEnabled(false);

        }
    }

    /**
     * Setting menuPopup to null after dismissing makes repeated calls harmless.
     */
    final void dismissMenu() {

        if (menuPopup != null) {

            menuPopup.dismiss();

            menuPopup = null;
        }
    }

    private void enterFullscreen() {

        // Only the fullscreen flag changes, on the host activity's window and not on this overlay.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullscreen() {

        WindowManager.LayoutParams normalLayoutParams = activity.getWindow()
                .getAttributes();

        // The flag is cleared both by changing the attributes and by clearFlags below.
        normalLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

        activity.getWindow().setAttributes(normalLayoutParams);

        activity.getWindow().clearFlags(512);
    }

    private Drawable createCloseDrawable() {

        ShapeDrawable bg = new ShapeDrawable();

        bg.setShape(closeShape);

        return bg;
    }

    /**
     * Removes the window only while attached, so calling this a second time still notifies the
     * listener and leaves fullscreen without a removal error.
     */
    public void dismiss() {

        if (getParent() != null) {

            windowManager.removeView(this);
        }

        // 调用关闭监听
        if (listener != null) {

            listener.onDismissScreen();
        }

        exitFullscreen();
    }

    public void show() {

        // A full-size application window with a transparent pixel format, centred over the
        // activity.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        params.gravity = Gravity.CENTER;

        params.format = PixelFormat.TRANSPARENT;

        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        windowManager.addView(this, params);

        // 调用全屏显示监听
        if (listener != null) {

            listener.onPresentScreen();

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        // 工具栏：后退
        case 301:

            // After going back there is a page to go forward to, so forward is enabled; with no
            // history, back is just disabled.
            if (webView.canGoBack()) {

                webView.goBack();

                controlBar.getForwardButton().setEnabled(true);

            } else {

                controlBar.getBackButton().setEnabled(false);

            }

            break;

        // 工具栏：前进
        case 302:

            // Mirrors the back case: moving forward makes back available.
            if (webView.canGoForward()) {

                webView.goForward();

                controlBar.getBackButton().setEnabled(true);

            } else {

                controlBar.getForwardButton().setEnabled(false);

            }

            break;

        // 工具栏：刷新
        case 303:

            webView.reload();

            break;

        // 工具栏：分享
        case 304:

            if (!TextUtils.isEmpty(url)) {

                showMenu(v);
            }

            break;

        // 工具栏：收起
        case 305:

            // Hides the toolbar, brings back the floating show button and makes the activity
            // fullscreen.
            controlBar.setVisibility(View.GONE);

            showButton.setVisibility(View.VISIBLE);

            enterFullscreen();

            break;

        // 关闭按钮
        case 12345:

            dismiss();

            break;

        // 显示按钮
        case 12346:

            exitFullscreen();

            break;

        // 菜单：在浏览器中打开
        case 12347:

            // The popup is closed first, then the URL is opened in an outside viewer. NEW_TASK is
            // set because getContext() may not be an activity.
            dismissMenu();

            Intent intent = new Intent();

            Uri uri = Uri.parse(url);

            intent.setAction(Intent.ACTION_VIEW);

            intent.setData(uri);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addCategory(Intent.CATEGORY_DEFAULT);

            getContext().startActivity(intent);

            break;

        // 菜单：取消
        case 12348:

            dismissMenu();

            break;

        default:

            break;

        }

        // Focus goes back to the web view after every click, so its key listener keeps getting
        // keys.
        webView.requestFocus();
    }

    public void setAdListener(AdListener listener) {

        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
