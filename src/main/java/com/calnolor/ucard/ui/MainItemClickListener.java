/*
 * A tap on any list item, whatever its position or id, calls MainActivity's openAdvertisementWall,
 * the same action as MainDialogListener's buttons.
 */
package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

final class MainItemClickListener implements AdapterView.OnItemClickListener {

    private final MainActivity activity;

    MainItemClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                  final long id) {
        this.activity.openAdvertisementWall();
    }

}
