package com.jalvatia.listener;

/**
 * Receives the result of a points query, on the querying thread.
 */
public interface QueryPointsListener {

	/**
	 * QueryPointsTask calls this on its own thread, so UI work must be posted to the main thread.
	 */
	void onPointsQueried(double points);
}
