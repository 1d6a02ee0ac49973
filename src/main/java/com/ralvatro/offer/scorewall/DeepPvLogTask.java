/*
 * Runnable that sends the comma-separated id list built by sendPvLog to StatReporter.report with
 * code 6, using the owner's context.
 */
package com.ralvatro.offer.scorewall;

import com.ralvatro.offer.sdk.service.StatReporter;

class DeepPvLogTask implements Runnable
{
	final ScoreDeepAdSDK owner;
	private final StringBuffer buffer;

	DeepPvLogTask(ScoreDeepAdSDK sdk, StringBuffer buffer)
	{
		this.owner = sdk;
		this.buffer = buffer;
	}

	public void run()
	{
		StatReporter.report(this.owner.context, 6, 0, 0, 0, this.buffer.toString());
	}
}
