package com.jalvatia.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the two rows of the share popup, "open in browser" (id 12347) and "cancel" (id 12348),
 * each 50 dp high with the toolbar's background. Each row passes its clicks to the owning
 * BrowserAdView, whose onClick picks the action by these ids, so the ids must match the cases
 * there.
 */
class ChoiceMenuView extends LinearLayout {

    final BrowserAdView owner;

    public ChoiceMenuView(BrowserAdView owner, Context context) {

        super(context);

        this.owner = owner;

        this.setOrientation(VERTICAL);

        buildMenuItems(context);
    }

    private void buildMenuItems(Context context) {

        TextView openInBrowser = new TextView(context);

        openInBrowser.setId(12347);

        openInBrowser.setBackgroundDrawable(owner.controlBar
                .getBackgroundDrawable());

        openInBrowser.setHeight(owner.dpToPx(50));

        openInBrowser.setText("在浏览器中打开");

        openInBrowser.setTextSize(20);

        openInBrowser.setGravity(Gravity.CENTER);

        openInBrowser.setOnClickListener(owner);

        TextView cancel = new TextView(context);

        cancel.setId(12348);

        cancel.setBackgroundDrawable(owner.controlBar.getBackgroundDrawable());

        cancel.setHeight(owner.dpToPx(50));

        cancel.setText("取消");

        cancel.setTextSize(20);

        cancel.setGravity(Gravity.CENTER);

        cancel.setOnClickListener(owner);

        addView(openInBrowser);

        addView(cancel);
    }
}
