/*
 * When a game at an index is picked, the activity stores the selection, and
 * ChooseProductTypeActivity opens with the current bundle as extras only if saveSelectedGame
 * returns true.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;

final class GameRechargeSelectionListener implements IndexSelectionListener {

    private final GameRechargeActivity activity;

    GameRechargeSelectionListener(final GameRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIndexSelected(final int index) {
        if (this.activity.saveSelectedGame(index)) {
            Intent intent = new Intent(this.activity, ChooseProductTypeActivity.class);
            intent.putExtras(this.activity.buildCurrentBundle());
            this.activity.startActivity(intent);
        }
    }

}
