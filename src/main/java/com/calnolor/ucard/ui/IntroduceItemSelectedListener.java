/*
 * Maps a gallery position to a guide page by taking it modulo guideImages.length, so with four
 * images position 9 selects page 1; an empty image array makes the modulo throw.
 */
package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

final class IntroduceItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final IntroduceActivity activity;

    IntroduceItemSelectedListener(final IntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        this.activity.setCurrentPage(position % this.activity.guideImages.length);
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> arg0) {

    }

}
