/*
 * Copies the card type chosen in the spinner into spareCount, which InAppRechargeClickListener
 * later sends as cardType.
 */
package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Sets spareCount from typeValues for spinner positions 0 to 2.
 */
final class InAppRechargeSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final InAppRechargeDetailActivity activity;

    InAppRechargeSpinnerListener(final InAppRechargeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view,
            final int index, final long id) {

        // Each case reads typeValues at the selected position; a position above 2 matches no case
        // and leaves spareCount at its previous value.
        switch (index) {
            case 0:
                this.activity.spareCount = this.activity.typeValues[index];
                break;
            case 1:
                this.activity.spareCount = this.activity.typeValues[index];
                break;
            case 2:
                this.activity.spareCount = this.activity.typeValues[index];
                break;
        }
    }

    /**
     * Clearing the selection keeps the last spareCount.
     */
    @Override
    public final void onNothingSelected(final AdapterView<?> arg0) {

    }

}
