/*
 * Keeps at most one item of DistanceLessActivity's list selected, and selectedIndex holds its
 * position or -1 for none. Tapping an unselected row selects it and clears the previous one, and
 * tapping the selected row clears it. For example, with 2 selected, tapping 5 unselects 2, selects
 * 5 and sets selectedIndex to 5.
 */
package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

final class DistanceLessItemClickListener implements AdapterView.OnItemClickListener {

    private final DistanceLessActivity activity;

    DistanceLessItemClickListener(final DistanceLessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapt, final View view, final int index,
            final long id) {
        if (this.activity.selectedIndex == -1) {
            this.activity.items.get(index).setSelected(true);
            this.activity.selectedIndex = index;
        } else if (this.activity.selectedIndex == index) {
            System.out.println("dfadadfsfsdfsfs");
            this.activity.items.get(this.activity.selectedIndex).setSelected(false);
            this.activity.selectedIndex = -1;
        } else {
            this.activity.items.get(this.activity.selectedIndex).setSelected(false);
            this.activity.items.get(index).setSelected(true);
            this.activity.selectedIndex = index;
        }
        // notifyDataSetChanged redraws the rows with their new selected state.
        this.activity.adapter.notifyDataSetChanged();
    }

}
