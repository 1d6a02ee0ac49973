/*
 * Runnable that loads the sign-in ad page through its ScoreAdListSDK owner on whatever thread runs
 * it. It then posts message 9 to the owner's handler when signInfos has entries, or message 16
 * when it is null or empty, and sends nothing when there is no handler.
 */
package com.ralvatro.offer.scorewall;

import android.os.Message;

final class AdListLoadTask implements Runnable {
    final ScoreAdListSDK owner;

    AdListLoadTask(ScoreAdListSDK sdk) {
        this.owner = sdk;
    }

    public final void run() {
        this.owner.adListFromServer(this.owner.context, ScoreAdListSDK.instance.signPageNumber, 0, 1, "1", true);
        if ((this.owner.signInfos != null) && (this.owner.signInfos.size() > 0)) {
            if (this.owner.mHandler != null) {
                Message lstMsg = new Message();
                lstMsg.what = 9;
                this.owner.mHandler.sendMessage(lstMsg);
            }
        } else if (this.owner.mHandler != null) {
            Message lstMsg = new Message();
            lstMsg.what = 16;
            this.owner.mHandler.sendMessage(lstMsg);
        }
    }
}
