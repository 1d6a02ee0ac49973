/*
 * Fetches the offer list in the background and returns the reply as JSON text, or null on any
 * failure. Back on the UI thread the progress dialog closes first; a null reply only shows a
 * toast, otherwise the stored show count rises, a fresh points read starts on its own thread and
 * ZalleNexActivity opens with the offers as its extra.
 */
package com.zallenex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

/**
 * Loads the offers (zkmm/offers) in the background, then closes the progress dialog, counts
 * the day's show and opens the offer screen with them.
 */
final class OfferLoadTask extends AsyncTask<Void, Void, String> {
	private final ZkmmZalleNex owner;
	private final Context context;
	private final String appId;

	OfferLoadTask(ZkmmZalleNex owner, Context context, String appId) {
		this.owner = owner;
		this.context = context;
		this.appId = appId;
	}

	@Override
	protected String doInBackground(Void... params) {
		StringBuilder keywords = new StringBuilder();
		// Keywords a, b and c become "a,b,c"; with none the kw value is empty.
		for (int i = 0; i < OfferUtils.keywords.length; i++) {
			keywords.append(i == 0 ? "" : ",").append(OfferUtils.keywords[i]);
		}
		try {
			return OfferRequest.get(context, "offers", "kw=" + android.net.Uri.encode(keywords.toString())).toString();
		} catch (Exception e) {
			Log.e("Acme Offer SDK 2.1", "offers of " + appId + " not loaded: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String offers) {
		owner.dismissProgressDialog();
		if (offers == null) {
			Toast.makeText(context, "积分墙加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		String shows = OfferUtils.getValue(context, "maxshows_record");
		// No saved count is taken as 1, so the first successful load stores 2 and a saved "3"
		// becomes 4.
		OfferUtils.saveValue("maxshows_record", String.valueOf((shows == null ? 1 : Integer.decode(shows)) + 1), context);
		new Thread(new CacheRunnable(owner, context)).start();
		Intent intent = new Intent(context, ZalleNexActivity.class);
		intent.putExtra("offers", offers);
		// Starting an activity from a non-activity context needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
