/*
 * Background job started by ScoreDeepAdSDK.getDeepTaskData. It loads page pageDeepNumber of deep
 * tasks (listType 1) into deepTaskList, then posts 13 when that list has entries or 15 when it is
 * empty; unlike DeepDataTask it sends no page-view log.
 */
package com.ralvatro.offer.scorewall;

import android.os.Message;

class DeepTaskDataTask implements Runnable
{
	final ScoreDeepAdSDK owner;

	DeepTaskDataTask(ScoreDeepAdSDK sdk)
	{
		this.owner = sdk;
	}

	@Override
	public void run()
	{
		this.owner.adListFromServer(this.owner.context, ScoreDeepAdSDK.instance.pageDeepNumber, 0, 1, 1);
		if ((this.owner.deepTaskList != null) && (this.owner.deepTaskList.size() > 0))
		{
			if (this.owner.mHandler != null)
			{
				Message lstMsg = new Message();
				lstMsg.what = 13;
				this.owner.mHandler.sendMessage(lstMsg);
			}
			return;
		}
		if (this.owner.mHandler != null)
		{
			Message lstMsg = new Message();
			lstMsg.what = 15;
			this.owner.mHandler.sendMessage(lstMsg);
		}
	}
}
