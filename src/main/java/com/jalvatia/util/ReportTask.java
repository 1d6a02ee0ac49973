/*
 * Runs on the reporter's worker thread. It signs the queued URL, appends the reporter's current
 * placeId when one is set, and sends the result as a GET through HttpClient2. An empty response or
 * any exception is passed back to notifyFailure together with the unsigned URL.
 */
package com.jalvatia.util;

import android.text.TextUtils;

import com.jalvatia.v4.http.HttpClient2;
import com.jalvatia.v4.url.SignedUrl;

class ReportTask implements Runnable {
	
	final SignedUrl request;
	final String eventUrl;
	final String listName;
	final EventReporter reporter;

	ReportTask(final EventReporter reporter, final SignedUrl request, final String eventUrl, final String list) {
		this.reporter = reporter;
		this.request = request;
		this.eventUrl = eventUrl;
		this.listName = list;
	}

	public void run() {
		final String signedUrl = request.build();
    	// With placeId "p7", the request becomes the signed URL followed by &placeid=p7.
    	final String requestUrl = (!TextUtils.isEmpty(reporter.placeId)) ? (signedUrl + "&placeid=" + reporter.placeId) : signedUrl;    	
    	try{
    		final String response = HttpClient2.getInstance(reporter.context).request(String.class, requestUrl, "GET", null);
    		if (TextUtils.isEmpty(response)){
    			reporter.notifyFailure(eventUrl, listName);
    		}
    	}
    	catch(Exception e){
    		reporter.notifyFailure(eventUrl, listName);
    	}
	}
}
