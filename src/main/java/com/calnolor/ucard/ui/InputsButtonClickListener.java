package com.calnolor.ucard.ui;

import android.view.View;
import com.jalvatia.v4.update.CommonUtils;

/**
 * Clicks are dropped while the shared guard in CommonUtils returns true; only the one
 * view id is handled.
 */
final class InputsButtonClickListener implements View.OnClickListener {
    final RechargeGameMoreInputsActivity activity;

    InputsButtonClickListener(RechargeGameMoreInputsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (CommonUtils.isDoubleClick())
            return;

        switch (view.getId()) {
            case 2131230881:
                activity.onSubmitClicked();
                break;
        }

    }
}
