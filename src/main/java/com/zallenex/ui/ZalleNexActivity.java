package com.zallenex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offer screen: the user's points and the offers (extra "offers": {"offers": [{"id",
 * "title", "points", "url"}]}). An offer opens its page in the ad window.
 */
public class ZalleNexActivity extends Activity {
	/** Folder of the ad window's web cache. */
	static String cachePath = null;
	/** what 0: show the points again (handleMessage may be called on any thread). */
	static Handler handler = new ZalleNexHandler();
	/** The screen showing, or null. */
	static ZalleNexActivity current = null;

	TextView pointsView;
	final ArrayList<AdOffer> offers = new ArrayList<AdOffer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from this app's cache folder each time the screen is made.
		cachePath = getCacheDir().getPath();
		setTitle("积分墙");
		ArrayList<String> rows = new ArrayList<String>();
		try {
			// A bad item ends the loop; offers read before it stay in the list.
			JSONArray array = new JSONObject(getIntent().getStringExtra("offers")).getJSONArray("offers");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				AdOffer offer = new AdOffer();
				offer.id = item.getString("id");
				offer.title = item.getString("title");
				offer.points = item.getInt("points");
				offer.url = item.getString("url");
				offers.add(offer);
				// E.g. "Title    +50 积分".
				rows.add(offer.title + "    +" + offer.points + " 积分");
			}
		} catch (JSONException e) {
			// Added after any rows already read, so rows can outnumber offers.
			rows.add("暂无任务");
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		pointsView = new TextView(this);
		pointsView.setTextSize(18);
		pointsView.setPadding(16, 16, 16, 16);
		layout.addView(pointsView);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new OfferItemClickListener(this));
		layout.addView(list);
		setContentView(layout);
		// Shows the stored points before the server's figure arrives.
		showPoints();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the handler reach the screen now in front.
		current = this;
		showPoints();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if no newer screen has taken its place.
		if (current == this) {
			current = null;
		}
		// The ad window closes with the screen.
		AdWindow.handler.sendEmptyMessage(UiHandler.MSG_DISMISS);
		super.onDestroy();
	}

	final void showPoints() {
		pointsView.setText("我的积分：" + PointStore.getInstance(this).getTotalPoints());
	}
}
