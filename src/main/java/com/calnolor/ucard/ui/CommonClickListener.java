/*
 * Routes clicks on the shared header of CommonActivity screens: the back button closes the screen,
 * and the right button's action depends on the activity's headerType. CommonUtils.isDoubleClick
 * drops rapid repeat clicks before any view is checked.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;

final class CommonClickListener implements View.OnClickListener {

    private final CommonActivity activity;

    CommonClickListener(final CommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Only headerType values 0 through 5 have a right-button action; any other value, or any
        // other view id, makes the click do nothing.
        if (!CommonUtils.isDoubleClick())
            if (v.getId() == R.id.ibtnBack)
                this.activity.closeActivity();
            else if (v.getId() == R.id.ibtnRight)
                if (this.activity.headerType == 0)
                    this.activity.initContent();
                else if (this.activity.headerType == 1)
                    this.activity.finish();
                else if (this.activity.headerType == 2)
                    this.activity.showLogoutDialog();
                else if (this.activity.headerType == 3)
                    this.activity.onLoadHook();
                else if (this.activity.headerType == 4)
                    CommonActivity.shareApp(this.activity);
                else if (this.activity.headerType == 5) this.activity.onCreateHook();
    }

}
