/*
 * Forwards every spinner selection to the activity's onSpinnerSelected, passing only the
 * AdapterView. Position and id are dropped, and a cleared selection does nothing.
 */
package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

final class GameServerSelectedListener implements AdapterView.OnItemSelectedListener {
    final RechargeGameMoreInputsActivity activity;

    GameServerSelectedListener(RechargeGameMoreInputsActivity rechargeGameMoreInputsActivity) {
        this.activity = rechargeGameMoreInputsActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.onSpinnerSelected(parent);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
