package com.jalvatia.engine;

/**
 * Told by the ad client (AdContext) when its download state is shown afresh or hidden.
 */
public interface AdEventListener {

	/**
	 * Called by the ad client. The shown and hidden notices carry the same byUser flag.
	 */
	void onShown(boolean byUser);

	void onHidden(boolean byUser);
}
