package com.jalvatia.listener;

/**
 * Told the user's points of the offer wall whenever the wall is shown.
 */
public interface PointsChangeListener {

	/**
	 * RefreshPointsTask passes the queried total through unchanged.
	 */
	void onPointsChanged(double points);
}
