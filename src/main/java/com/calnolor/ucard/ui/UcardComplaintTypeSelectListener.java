package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatia.v4.data.GlobalData;

final class UcardComplaintTypeSelectListener implements AdapterView.OnItemSelectedListener {
    UcardComplaintTypeSelectListener(UcardComplaintDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Position i indexes GlobalData.provinces, so the array must have as many entries as the
     * spinner has items.
     */
    public final void onItemSelected(AdapterView parent, View view, int i, long l) {
        activity.province = GlobalData.provinces[i];
    }

    public final void onNothingSelected(AdapterView parent) {
    }

    private final UcardComplaintDetailActivity activity;
}
