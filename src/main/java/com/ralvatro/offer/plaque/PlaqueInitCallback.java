/*
 * Acts as the notifier for SDK initialization when no uuid is stored yet. On success it starts the
 * interstitial preload with the SDK's current context and notifier; on failure it does nothing.
 */
package com.ralvatro.offer.plaque;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

class PlaqueInitCallback implements UpdateScordNotifier {
    private final int plaqueType;
    final PlaqueSDK sdk;

    PlaqueInitCallback(PlaqueSDK sdk, int plaqueType) {
        this.sdk = sdk;
        this.plaqueType = plaqueType;
    }

    @Override
    public void updateScoreSuccess(int errorCode, int errorMessage, int integral, String message) {
        PlaqueModel.preloadingPlaque(this.sdk.context, this.plaqueType, this.sdk.updateScordNotifier);
    }

    @Override
    public void updateScoreFailed(int errorCode, int errorMessage, String message) {
    }
}
