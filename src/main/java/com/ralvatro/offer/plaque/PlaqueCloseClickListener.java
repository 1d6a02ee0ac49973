/*
 * Closes the shared interstitial dialog when its close button is tapped.
 */
package com.ralvatro.offer.plaque;

import android.view.View;

class PlaqueCloseClickListener implements View.OnClickListener {
    PlaqueCloseClickListener() {
    }

    public void onClick(View v) {
        PlaqueModel.dialog.dismiss();
    }
}
