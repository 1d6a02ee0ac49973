package com.calnolor.ucard.ui;

import android.os.CountDownTimer;

import com.jalvatia.v4.charge.PhoneChargeList;

final class TabHostFollowUpTimer extends CountDownTimer {
    TabHostFollowUpTimer(TabHostStartTimer timer) {
        super(1000L, 1000L);
        this.owner = timer;
    }

    /**
     * The charge list is only shown when getMobileListWithWait left a non-null list on the manager.
     */
    public final void onFinish() {
        owner.activity.manager.getMobileListWithWait(owner.activity, false);
        PhoneChargeList chargeList = owner.activity.manager.mobileList;
        if (chargeList != null) {
            TabHostActivity.saveSplitValues(chargeList);
        }
    }

    public final void onTick(long l) {
    }

    private final TabHostStartTimer owner;
}
