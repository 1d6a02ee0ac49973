/*
 * Runnable that reports the buffered ad ids to StatReporter with code 6, taking the context from
 * ScoreAdListSDK.instance rather than from its owner field.
 */
package com.ralvatro.offer.scorewall;

import com.ralvatro.offer.sdk.service.StatReporter;

class PvLogTask implements Runnable
{
	final ScoreAdListSDK owner;
	private final StringBuffer buffer;

	PvLogTask(ScoreAdListSDK sdk, StringBuffer buffer)
	{
		this.owner = sdk;
		this.buffer = buffer;
	}

	@Override
	public void run()
	{
		StatReporter.report(ScoreAdListSDK.instance.getContext(), 6, 0, 0, 0, buffer.toString());
	}
}
