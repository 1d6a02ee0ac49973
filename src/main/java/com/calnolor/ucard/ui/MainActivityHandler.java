/*
 * Moves MainActivity's guide gallery to the position carried in the data bundle of message 25;
 * every message first goes to the base Handler.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class MainActivityHandler extends Handler {

    private final MainActivity activity;

    MainActivityHandler(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 25:
                Bundle bundle = msg.getData();
                // Bundle.getInt returns 0 when position is absent, so such a message selects the
                // first item.
                int position = bundle.getInt("position");
                this.activity.guideGallery.setSelection(position);
                break;
        }
    }

}
