/*
 * Background job started by ScoreDeepAdSDK.getDeepData. It loads page pageNumber of deep ads
 * (listType 0) into deepList, then posts message 10 and sends the page-view log when the list has
 * entries, or posts 12 otherwise.
 */
package com.ralvatro.offer.scorewall;

import android.os.Message;

final class DeepDataTask implements Runnable
{
	final ScoreDeepAdSDK owner;

	DeepDataTask(ScoreDeepAdSDK sdk)
	{
		this.owner = sdk;
	}

	public final void run()
	{
		this.owner.adListFromServer(this.owner.context, ScoreDeepAdSDK.instance.pageNumber, 0, 1, 0);
		// deepList accumulates pages until destroyDeep, so this check looks at every page loaded
		// so far, not just the one just requested.
		if ((this.owner.deepList != null) && (this.owner.deepList.size() > 0))
		{
			if (this.owner.mHandler != null)
			{
				Message lstMsg = new Message();
				lstMsg.what = 10;
				this.owner.mHandler.sendMessage(lstMsg);
			}
			this.owner.sendPvLog();
			return;
		}
		if (this.owner.mHandler != null)
		{
			Message lstMsg = new Message();
			lstMsg.what = 12;
			this.owner.mHandler.sendMessage(lstMsg);
		}
	}
}
