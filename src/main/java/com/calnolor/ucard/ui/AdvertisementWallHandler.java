/*
 * Runs on the looper that owns it and applies results posted by background work to
 * AdvertisementWallActivity, dispatching on Message.what. A result list arrives in obj, is stored
 * in CommonUtils.recordList and is copied into activity.offers before the offer list is redrawn.
 * The first two checks are separate ifs, so every code is also tested against the else-if chain
 * below; AdvertisementWallLoader posts the codes 19 and 20 handled there.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import com.jalvatia.v4.update.CommonUtils;

final class AdvertisementWallHandler extends Handler {
    final AdvertisementWallActivity activity;

    AdvertisementWallHandler(AdvertisementWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message inMessage) {
        if (inMessage.what == 73) {
            activity.dismissProgress();
            // offers gets its own ArrayList copy, so the shared static list and the activity's
            // list can change independently; loginOfferWall runs only after the list is updated.
            CommonUtils.recordList = (ArrayList) inMessage.obj;
            activity.offers = new ArrayList(CommonUtils.recordList);
            activity.updateOfferList();
            activity.loginOfferWall();
        }
        if (inMessage.what == 80) {
            activity.dismissProgress();
        }

        if (inMessage.what == 19) {
            // Member info is re-read from appContext; the points label is set only when it is
            // non-null, but loadOfferList runs either way.
            activity.user = activity.appContext.memberInfo;
            if (activity.user != null) {
                activity.pointsView2.setText((new StringBuilder(String.valueOf(activity.user.getCanUsedJPoint())))
                        .append(" J 点").toString());
            }
            AdvertisementWallActivity.loadOfferList(activity);
        } else if (inMessage.what == 20) {
            activity.toggleButton.setEnabled(true);
        } else if (inMessage.what == 69) {
            activity.toggleButton.setEnabled(true);
            // Unlike code 73, a null obj leaves the previous offers in place, and an empty list
            // skips the redraw.
            CommonUtils.recordList = (ArrayList) inMessage.obj;
            if (CommonUtils.recordList != null) {
                activity.offers = new ArrayList(CommonUtils.recordList);
            }
            if (activity.offers != null && activity.offers.size() != 0) {
                activity.updateOfferList();
            }
        } else if (inMessage.what == 70) {
            activity.toggleButton.setEnabled(true);
        }
    }
}
