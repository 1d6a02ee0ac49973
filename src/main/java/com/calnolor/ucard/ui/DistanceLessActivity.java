/*
 * Lists shops parsed from a JSON "list" extra. ContactAdapter receives them together with the
 * "lat" and "lng" extras, and row taps go to DistanceLessItemClickListener.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.ContactAdapter;
import com.jalvatia.v4.model.Shop;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DistanceLessActivity extends CommonActivity{

	private ListView listView;
	private Bundle extras;
	private double latitude;
	private double longitude;
	ArrayList<Shop> items;
	BaseAdapter adapter;
	int selectedIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distance);
		listView = (ListView)findViewById(R.id.list);
		extras = getIntent().getExtras();
		// Without a "list" extra no adapter is set and the list stays empty. Missing lat or lng
		// values read as 0.0.
		if ( extras != null && extras.containsKey("list") ) {
			try{
				this.latitude = extras.getDouble("lat");
				this.longitude = extras.getDouble("lng");
				// parseShopList receives the whole JSON object, and its result is copied into a
				// new ArrayList held in items.
				items = new ArrayList<Shop>(parseShopList(new JSONObject(extras.getString("list"))));
				if ( items != null ) {
					adapter = new ContactAdapter(this, items, latitude, longitude);
					listView.setAdapter(adapter);
				}
			}
			catch(JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The click listener is attached even when no adapter was set.
		listView.setOnItemClickListener(new DistanceLessItemClickListener(this));
		
		showMenuDialog();
	}

	@Override
	protected final void initContent() {
		
	}

}
