package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatia.v4.config.UcardConfig;

final class UcardComplaintTypeSelectListener implements AdapterView.OnItemSelectedListener {
    UcardComplaintTypeSelectListener(UcardComplaintDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Position i indexes complaintTypeCodes, so the array must have as many entries as the spinner
     * has items.
     */
    public final void onItemSelected(AdapterView parent, View view, int i, long l) {
        activity.complaintType = UcardConfig.complaintTypeCodes[i];
    }

    public final void onNothingSelected(AdapterView parent) {
    }

    private final UcardComplaintDetailActivity activity;
}
