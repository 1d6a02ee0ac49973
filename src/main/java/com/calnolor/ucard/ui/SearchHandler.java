/*
 * On 0x24, which is the code 36 that GameListLoader posts, it closes the progress dialog and shows
 * appContext.gameList in SearchActivity; other codes are ignored.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;

final class SearchHandler extends Handler {
    final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message inMessage) {
        switch (inMessage.what) {
            case 0x24:
                activity.progressDialog.dismiss();
                activity.showProducts(activity.appContext.gameList);
            default:
                break;
        }
    }
}
