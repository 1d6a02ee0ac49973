/*
 * Init callback used by ScoreWallSDK.showScoreWall when no uuid exists. On success it opens
 * WallActivity with the URL captured before initialization and pageType 0. On failure it ignores
 * the incoming arguments and forwards a fixed type-1, state-400 message to the owner's
 * updateScordNotifier when that listener is set.
 */
package com.ralvatro.offer.scorewall;

import android.content.Intent;

import com.ralvatro.offer.sdk.view.WallActivity;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

class WallOpenNotifier implements UpdateScordNotifier
{
	final ScoreWallSDK owner;
	private final String url;

	WallOpenNotifier(ScoreWallSDK sdk, String url)
	{
		this.owner = sdk;
		this.url = url;
	}

	@Override
	public void updateScoreFailed(int type, int state, String msg)
	{
		if (this.owner.updateScordNotifier != null)
			this.owner.updateScordNotifier.updateScoreFailed(1, 400, "打开积分墙失败!");
	}

	@Override
	public void updateScoreSuccess(int type, int state, int value, String msg)
	{
		Intent intent = new Intent(this.owner.context, WallActivity.class);
		intent.putExtra("url", this.url);
		intent.putExtra("pageType", 0);
		this.owner.context.startActivity(intent);
	}
}
