/*
 * Builds a horizontal toolbar of five equal-width image buttons: back, forward, refresh, share and
 * close. The constructor reads the display metrics and picks icon file names and a button size for
 * the screen density. It then builds each button from asset images loaded through SystemUtils and
 * scaled to that size. Back and forward start disabled. The class sets no click listeners; it
 * exposes the buttons and the bar height through getters for the owner to wire up. Icon names and
 * button size are static, so all toolbars share whatever the latest constructor chose.
 */
package com.jalvatia.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvatia.util.SystemUtils;

/**
 * A LinearLayout with its default horizontal orientation, so the five buttons are laid out left to
 * right in the order they are added.
 */
public class BrowserToolbar extends LinearLayout {

    /**
     * Bar and button height in dp. Both initViews and getControllerViewHeight convert it, so 50 dp
     * at density 2.0 becomes 100 px.
     */
    private static int controllerHeightDp = 50;

    /**
     * Icon edge length in dp. updateIconsForDensity sets it to 42 below xhigh density and to 60 at
     * or above, before any icon is scaled.
     */
    private static int buttonSizeDp = 42;

    /**
     * Asset file names for the icons. The initial values equal the low-density set, and
     * updateIconsForDensity overwrites all of them in every constructor.
     */
    private static String backIconName = "jalvatia_browser_back_selected.png";
    private static String backDisabledIconName = "jalvatia_browser_back_disable.png";

    private static String forwardIconName = "jalvatia_browser_forward_selected.png";
    private static String forwardDisabledIconName = "jalvatia_browser_forward_disable.png";

    private static String refreshIconName = "jalvatia_browser_refresh_selected.png";

    private static String shareIconName = "jalvatia_browser_share_selected.png";

    /**
     * Button backgrounds have no density variant and are never scaled, unlike the icons.
     */
    private static String buttonBackgroundSelectedName = "jalvatia_browser_button_background_selected.png";
    private static String buttonBackgroundUnselectedName = "jalvatia_browser_button_background_unselected.png";

    /**
     * Each is set once in initViews and returned by a getter, so a caller can attach behavior to
     * it.
     */
    private ImageButton backButtonView;
    private ImageButton forwardButtonView;
    private ImageButton refreshButtonView;
    private ImageButton shareButtonView;
    private ImageButton closeButtonView;

    /**
     * Filled at the start of initViews. dpToPx reads it, so no conversion may run before that
     * assignment.
     */
    private DisplayMetrics displayMetrics = null;

    public BrowserToolbar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Converts using the screen density and truncates with the int cast. 42 dp at density 1.5 is
     * 63.0 px, while 42 dp at density 1.33 is 55.86 px, which becomes 55.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, displayMetrics);
    }

    /**
     * Draws the drawable into a new bitmap of its intrinsic size. The drawable must report a
     * positive intrinsic width and height, because createBitmap rejects zero or negative sizes,
     * and a drawable with no intrinsic size reports -1.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // An opaque drawable gets RGB_565, which has no alpha channel; anything else gets
        // ARGB_8888 so its transparency is kept.
        Bitmap bitmap = Bitmap.createBitmap(
                width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // As a side effect, the passed drawable's bounds are changed to its intrinsic size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return (bitmap);
    }

    /**
     * Rescales to an exact pixel size through a scale matrix. A 32 by 32 icon scaled to 63 by 63
     * gets sx = sy = 63 / 32 = 1.96875, so the result is 63 px square. Width and height scale
     * independently, so a non-square icon is stretched to the target shape.
     */
    static Drawable scaleDrawable(Drawable drawable, int width, int height) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap oldbit = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        // The float cast is needed; integer division of 63 by 32 would give 1 and leave the icon
        // at its original size.
        float sx = ((float) width / w);
        float sy = ((float) height / h);
        matrix.postScale(sx, sy);
        // The source rectangle covers the whole bitmap, and filter true smooths the pixels while
        // scaling.
        Bitmap resizedBitmap = Bitmap.createBitmap(
                oldbit, 0, 0, w, h, matrix, true);
        BitmapDrawable newbmd = new BitmapDrawable(resizedBitmap);
        return (Drawable) newbmd;
    }

    /**
     * Order matters. displayMetrics is assigned first, updateIconsForDensity then sets the names
     * and buttonSizeDp, and only after that are the drawables built, because the drawable getters
     * read all three. Padding stays 0 on every button, so the scaled icon gets the whole button
     * area.
     */
    private void initViews(Context context) {
        int padding = 0;
        displayMetrics = getResources().getDisplayMetrics();
        updateIconsForDensity(displayMetrics.densityDpi);

        setVisibility(View.VISIBLE);
        // An alpha of 200 out of 255 makes the black background about 78 percent opaque.
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        int height = dpToPx(controllerHeightDp);
        // The bar fills its parent's width and has a fixed pixel height converted from the dp
        // value. FILL_PARENT is the older name for MATCH_PARENT.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));

        backButtonView = new ImageButton(context);
        // The fixed ids 301 to 305 give the five buttons distinct ids within this layout.
        backButtonView.setId(301);
        backButtonView.setPadding(padding, padding, padding, padding);
        // Each button gets its own new background from getBackgroundDrawable rather than a shared
        // one, so each keeps its own drawable state.
        backButtonView.setBackgroundDrawable(getBackgroundDrawable());
        backButtonView.setImageDrawable(getBackDrawable());
        backButtonView.setFocusable(false);
        // Width FILL_PARENT with weight 1 on all five buttons makes the layout split the bar width
        // equally; a 1080 px bar gives each button 216 px.
        LayoutParams backButtonParams = new LayoutParams(LayoutParams.FILL_PARENT, height);
        backButtonParams.weight = 1f;
        backButtonParams.gravity = Gravity.CENTER;
        addView(backButtonView, backButtonParams);
        // Disabled after being added, so the state list shows the disabled back icon until the
        // owner enables the button.
        backButtonView.setEnabled(false);

        forwardButtonView = new ImageButton(context);
        forwardButtonView.setId(302);
        forwardButtonView.setPadding(padding, padding, padding, padding);
        forwardButtonView.setBackgroundDrawable(getBackgroundDrawable());
        forwardButtonView.setImageDrawable(getForwardDrawble());
        forwardButtonView.setFocusable(false);
        LayoutParams forwardButtonParams = new LayoutParams(LayoutParams.FILL_PARENT, height);
        forwardButtonParams.weight = 1f;
        forwardButtonParams.gravity = Gravity.CENTER;
        addView(forwardButtonView, forwardButtonParams);
        // Forward starts disabled the same way. Refresh, share and close, added below, stay
        // enabled.
        forwardButtonView.setEnabled(false);

        refreshButtonView = new ImageButton(context);
        refreshButtonView.setId(303);
        refreshButtonView.setPadding(padding, padding, padding, padding);
        refreshButtonView.setBackgroundDrawable(getBackgroundDrawable());
        refreshButtonView.setImageDrawable(getRefreshDrawable());
        refreshButtonView.setFocusable(false);
        LayoutParams refreshButtonParams = new LayoutParams(LayoutParams.FILL_PARENT, height);
        refreshButtonParams.weight = 1f;
        refreshButtonParams.gravity = Gravity.CENTER;
        addView(refreshButtonView, refreshButtonParams);

        shareButtonView = new ImageButton(context);
        shareButtonView.setId(304);
        shareButtonView.setPadding(padding, padding, padding, padding);
        shareButtonView.setBackgroundDrawable(getBackgroundDrawable());
        shareButtonView.setImageDrawable(getShareDrawable());
        shareButtonView.setFocusable(false);
        LayoutParams shareButtonParams = new LayoutParams(LayoutParams.FILL_PARENT, height);
        shareButtonParams.weight = 1f;
        shareButtonParams.gravity = Gravity.CENTER;
        addView(shareButtonView, shareButtonParams);

        closeButtonView = new ImageButton(context);
        closeButtonView.setId(305);
        closeButtonView.setPadding(padding, padding, padding, padding);
        closeButtonView.setBackgroundDrawable(getBackgroundDrawable());
        closeButtonView.setImageDrawable(getCloseDrawable());
        closeButtonView.setFocusable(false);
        LayoutParams closeButtonParams = new LayoutParams(LayoutParams.FILL_PARENT, height);
        closeButtonParams.weight = 1f;
        closeButtonParams.gravity = Gravity.CENTER;
        addView(closeButtonView, closeButtonParams);
    }

    /**
     * The threshold is DENSITY_XHIGH, which is 320 dpi. At 240 dpi the plain names and 42 dp are
     * chosen; at 320 or 480 dpi the "_h" names and 60 dp. Both branches assign every field, so no
     * name from the other set is left behind.
     */
    private void updateIconsForDensity(int density) {
        if ((density < DisplayMetrics.DENSITY_XHIGH)) {
            backIconName = "jalvatia_browser_back_selected.png";
            backDisabledIconName = "jalvatia_browser_back_disable.png";
            forwardIconName = "jalvatia_browser_forward_selected.png";
            forwardDisabledIconName = "jalvatia_browser_forward_disable.png";
            refreshIconName = "jalvatia_browser_refresh_selected.png";
            shareIconName = "jalvatia_browser_share_selected.png";
            buttonSizeDp = 42;
        } else {
            backIconName = "jalvatia_browser_back_selected_h.png";
            backDisabledIconName = "jalvatia_browser_back_disable_h.png";
            forwardIconName = "jalvatia_browser_forward_selected_h.png";
            forwardDisabledIconName = "jalvatia_browser_forward_disable_h.png";
            refreshIconName = "jalvatia_browser_refresh_selected_h.png";
            shareIconName = "jalvatia_browser_share_selected_h.png";
            buttonSizeDp = 60;
        }
    }

    /**
     * State sets are tried in order and the first one that matches the view's state wins, so the
     * empty array, which matches anything, must stay last. Each entry loads and scales its own
     * copy of the asset. Only the disabled entry uses backDisabledIconName.
     */
    private Drawable getBackDrawable() {
        StateListDrawable d = new StateListDrawable();
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_window_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), backIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        // A minus sign before an attribute means that state must be absent, so this entry matches
        // pressed while not focused.
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, -android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), backIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_selected
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), backIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), backIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        // Because earlier entries win, the disabled icon appears only when the button matches none
        // of the pressed, selected or focused entries above.
        d.addState(
                new int[] {
                    -android.R.attr.state_enabled
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), backDisabledIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        // Catch-all entry for an enabled button in no special state.
        d.addState(
                new int[0],
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), backIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        return d;
    }

    /**
     * Every state uses the same literal asset, so close looks the same whether pressed or
     * disabled. Its name is not switched by updateIconsForDensity, although its size still follows
     * buttonSizeDp.
     */
    private Drawable getCloseDrawable() {
        StateListDrawable d = new StateListDrawable();
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_window_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), "jalvatia_browser_close_selected.png"),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, -android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), "jalvatia_browser_close_selected.png"),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_selected
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), "jalvatia_browser_close_selected.png"),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), "jalvatia_browser_close_selected.png"),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    -android.R.attr.state_enabled
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), "jalvatia_browser_close_selected.png"),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[0],
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), "jalvatia_browser_close_selected.png"),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        return d;
    }

    /**
     * Same layout as getBackDrawable, with forwardDisabledIconName in the disabled entry and
     * forwardIconName everywhere else.
     */
    private Drawable getForwardDrawble() {
        StateListDrawable d = new StateListDrawable();
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_window_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), forwardIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, -android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), forwardIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_selected
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), forwardIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), forwardIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    -android.R.attr.state_enabled
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), forwardDisabledIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[0],
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), forwardIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        return d;
    }

    /**
     * Uses refreshIconName for all six states, including disabled, so disabling refresh would not
     * change its icon.
     */
    private Drawable getRefreshDrawable() {
        StateListDrawable d = new StateListDrawable();
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_window_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), refreshIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, -android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), refreshIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_selected
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), refreshIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), refreshIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    -android.R.attr.state_enabled
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), refreshIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[0],
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), refreshIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        return d;
    }

    /**
     * As with refresh, shareIconName is used for every state, including disabled.
     */
    private Drawable getShareDrawable() {
        StateListDrawable d = new StateListDrawable();
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_window_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), shareIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, -android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), shareIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_selected
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), shareIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    android.R.attr.state_focused
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), shareIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[] {
                    -android.R.attr.state_enabled
                },
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), shareIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        d.addState(
                new int[0],
                scaleDrawable(
                        SystemUtils.loadAssetDrawable(getContext(), shareIconName),
                        dpToPx(buttonSizeDp),
                        dpToPx(buttonSizeDp)));
        return d;
    }

    /**
     * The returned button starts disabled; the owner must call setEnabled(true) for the normal
     * back icon to show.
     */
    public ImageButton getBackButton() {
        return backButtonView;
    }

    /**
     * Public, and builds a new StateListDrawable on every call. Backgrounds are used at their own
     * size with no scaling. The selected image appears when pressed or selected, and the
     * unselected one when focused, disabled or in the default state.
     */
    public Drawable getBackgroundDrawable() {
        StateListDrawable d = new StateListDrawable();
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, android.R.attr.state_window_focused
                },
                SystemUtils.loadAssetDrawable(getContext(), buttonBackgroundSelectedName));
        d.addState(
                new int[] {
                        android.R.attr.state_pressed, -android.R.attr.state_focused
                },
                SystemUtils.loadAssetDrawable(getContext(), buttonBackgroundSelectedName));
        d.addState(
                new int[] {
                        android.R.attr.state_selected
                },
                SystemUtils.loadAssetDrawable(getContext(), buttonBackgroundSelectedName));
        d.addState(
                new int[] {
                        android.R.attr.state_focused
                },
                SystemUtils.loadAssetDrawable(getContext(), buttonBackgroundUnselectedName));
        d.addState(
                new int[] {
                        -android.R.attr.state_enabled
                },
                SystemUtils.loadAssetDrawable(getContext(), buttonBackgroundUnselectedName));
        // The default entry comes last, as in the icon drawables, because the first match wins.
        d.addState(new int[0],
                SystemUtils.loadAssetDrawable(getContext(), buttonBackgroundUnselectedName));
        return d;
    }

    /**
     * The close button starts enabled and uses one icon for every state.
     */
    public ImageButton getCloseButton() {
        return closeButtonView;
    }

    /**
     * Recomputes the same pixel height the bar was laid out with, so 50 dp at density 1.5 gives 75
     * px.
     */
    public int getControllerViewHeight() {
        return dpToPx(controllerHeightDp);
    }

    /**
     * The forward button starts disabled, like back, and has its own disabled icon.
     */
    public ImageButton getForwardButton() {
        return forwardButtonView;
    }

    /**
     * The refresh button is enabled from the start and has no separate disabled icon.
     */
    public ImageButton getRefreshButton() {
        return refreshButtonView;
    }

    /**
     * The share button is enabled from the start and has no separate disabled icon.
     */
    public ImageButton getShareButton() {
        return shareButtonView;
    }

}
