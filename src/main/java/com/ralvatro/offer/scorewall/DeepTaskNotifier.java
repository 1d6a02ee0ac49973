/*
 * Init callback passed to YjfSDK by ScoreDeepAdSDK.getDeepTaskAdInfo. On success it starts the
 * deep-task load through getDeepTaskData; on failure it only shows a short toast.
 */
package com.ralvatro.offer.scorewall;

import android.widget.Toast;

import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

class DeepTaskNotifier implements UpdateScordNotifier
{
	final ScoreDeepAdSDK owner;

	DeepTaskNotifier(ScoreDeepAdSDK sdk)
	{
		this.owner = sdk;
	}

	@Override
	public void updateScoreFailed(int type, int state, String msg)
	{
		Toast.makeText(this.owner.context, "初始化接口调用失败,获取深度任务数据失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void updateScoreSuccess(int type, int state, int value, String msg)
	{
		this.owner.getDeepTaskData();
	}
}
