package com.calnolor.ucard.ui;

import android.view.View;

/**
 * Clicks are dropped while the shared guard in com.jalvatia.v4.as.l returns true; only the one
 * view id is handled.
 */
final class InputsButtonClickListener implements View.OnClickListener {
    final RechargeGameMoreInputsActivity activity;

    InputsButtonClickListener(RechargeGameMoreInputsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (com.jalvatia.v4.as.l.b())
            return;

        switch (view.getId()) {
            case 2131230881:
                RechargeGameMoreInputsActivity.access$1700(activity);
                break;
        }

    }
}
