/*
 * Init callback for ScoreAdListSDK that keeps the refresh flag given at construction. Once YjfSDK
 * initialization succeeds it passes that flag to getScoreData; on failure it only shows a short
 * toast and loads nothing.
 */
package com.ralvatro.offer.scorewall;

import android.widget.Toast;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

class ScoreAdListNotifier implements UpdateScordNotifier
{
	final ScoreAdListSDK owner;
	private final boolean refresh;

	ScoreAdListNotifier(ScoreAdListSDK sdk, boolean refresh)
	{
		this.owner = sdk;
		this.refresh = refresh;
	}

	@Override
	public void updateScoreFailed(int type, int state, String msg)
	{
			Toast.makeText(this.owner.context, "初始化接口调用失败,获取积分墙数据失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void updateScoreSuccess(int type, int state, int value, String msg)
	{
			this.owner.getScoreData(this.refresh);

	}
}
