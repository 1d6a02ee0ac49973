/*
 * Leaves the intro screen only when the item at position 4 is tapped: it starts TabHostActivity
 * and finishes IntroduceActivity, so Back does not return here; other taps do nothing.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class IntroduceItemClickListener implements AdapterView.OnItemClickListener {

    private final IntroduceActivity activity;

    IntroduceItemClickListener(final IntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        if (position == 4) {
            this.activity.startActivity(new Intent(this.activity, TabHostActivity.class));
            this.activity.finish();
        }
    }

}
