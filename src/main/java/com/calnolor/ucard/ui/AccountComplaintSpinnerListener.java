package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatia.v4.data.GlobalData;

final class AccountComplaintSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final AccountComplaintActivity activity;

    AccountComplaintSpinnerListener(final AccountComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Spinner positions must line up one-to-one with GlobalData.provinces, or the wrong
        // province is stored or the index overflows.
        this.activity.province = GlobalData.provinces[position];
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> arg0) {}

}
