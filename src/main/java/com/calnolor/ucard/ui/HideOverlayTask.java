/*
 * Runnable that hides the list view's letter hint by making it INVISIBLE, which, unlike GONE,
 * keeps its layout space.
 */
package com.calnolor.ucard.ui;

import android.view.View;

final class HideOverlayTask implements Runnable {
    final QueryListView listView;

    private HideOverlayTask(QueryListView queryListView) {
        this.listView = queryListView;
    }

    HideOverlayTask(QueryListView queryListView, byte unused) {
        this(queryListView);
    }

    @Override
    public final void run() {
        this.listView.letterHint.setVisibility(View.INVISIBLE);
    }
}
