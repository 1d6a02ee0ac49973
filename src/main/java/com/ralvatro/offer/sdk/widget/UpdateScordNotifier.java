package com.ralvatro.offer.sdk.widget;

/**
 * Results of the offer SDK's calls. type: 0 init, 1 points query, 2 points spend, 4 banner,
 * 5 interstitial.
 */
public interface UpdateScordNotifier {

	/**
	 * type is one of the codes listed above; score is the resulting points.
	 */
	void updateScoreSuccess(int type, int code, int score, String msg);

	/**
	 * Same type codes; code and msg describe the failure.
	 */
	void updateScoreFailed(int type, int code, String msg);
}
