/*
 * Shows a centre point and nearby shops on an AMap 2D map. onCreate reads the intent extras:
 * "lat", "lng" and "address" for the centre, an optional "list" JSON string parsed into shops, and
 * optional "mlat", "mlng", "name" and "phone" for one more shop. The centre gets a marker that
 * cycles three icons, and addMarkers adds an azure marker for each shop in nearbyShops2. The
 * MapView is kept in step by forwarding onCreate, onResume, onPause, onSaveInstanceState and
 * onDestroy to it.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.calnolor.ucard.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.jalvatia.v4.model.Shop;
import com.jalvatia.v4.update.ActivityCollector;

/**
 * 附近优惠地图
 */
@SuppressLint("HandlerLeak")
public class NearbyMapActivity extends CommonActivity implements InfoWindowAdapter,OnMarkerClickListener {
	private MapView mapView;
	private AMap map;
	private TextView titleText;
	private ImageButton backButton;
	private TextView addressText;
	private Bundle extras;
	private double latitude;
	private double longitude;
	private String address;
	/**
	 * Shops to mark; reset to an empty list in onCreate before "list" or "mlat" fill it.
	 */
	private ArrayList<Shop> nearbyShops2;
		
	protected NearbyMapClickListener clickListener = new NearbyMapClickListener(this);
	
	private void addMarkers() {
		// Draws a marker for every entry currently in the list, so it is called after each change
		// to the list.
		for (int i = 0; i < nearbyShops2.size(); i++) {
			Shop shop = nearbyShops2.get(i);
			// LatLng takes latitude first, then longitude.
			LatLng latLng = new LatLng(shop.getLatitude(), shop.getLongitude());
			// The snippet puts the address on one line and the phone on the next.
			Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(shop.getName())
					.snippet(shop.getAddress()+"\n电话："+shop.getPhone()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
					.draggable(true));
			marker.showInfoWindow();
		};
	};
	
	@Override
	protected final void initContent() {
		
	}
	
	@Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.nearbly_map_view);
        mapView = (MapView) this.findViewById(R.id.nearbly_map);
        // The MapView receives onCreate with the saved state before getMap is used below.
        mapView.onCreate(bundle);
        ActivityCollector.register(this);
        titleText = (TextView) this.findViewById(R.id.tvTitle);
        titleText.setText(R.string.nearby_purchase_card);
	    backButton = (ImageButton) this.findViewById(R.id.ibBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(clickListener);
        addressText = (TextView) this.findViewById(R.id.tvAddress);
        extras=this.getIntent().getExtras();
        if (extras!=null) {
			if (extras.containsKey("lat")) {
				// Both are read only when "lat" exists, so the "lat" default is never used and the
				// centre stays at 0,0 without that key; the "lng" default applies only when "lat"
				// is present but "lng" is not.
				latitude=extras.getDouble("lat", 39.90923);
		        longitude=extras.getDouble("lng", 116.397428);
			}
        }
        address=extras.getString("address");
        addressText.setText(address);
        if (map==null) {
        	map=mapView.getMap();
        	map.setOnMarkerClickListener(this);
            map.setInfoWindowAdapter(this);
            ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
            giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
            // anchor(0.5f, 0.5f) centres the icon on the point, and the three hue icons take turns
            // at the pace set by period(50).
            map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(latitude,longitude)).title(address)
        			.icons(giflist).draggable(true).period(50));
            
        }
    	nearbyShops2=new ArrayList<Shop>();
        if (extras.containsKey("list")) {
			try {
				// On a JSONException only the stack trace is printed; nearbyShops2 stays the empty
				// list and no shop markers come from "list".
				JSONObject shop=new JSONObject(extras.getString("list"));
				nearbyShops2=parseShopList(shop);
				addMarkers();
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
        // This single shop takes the centre's address and is appended to whatever "list" produced.
        if (extras.containsKey("mlat")) {
        	double latitude2=extras.getDouble("mlat", 39.90923);
            double longitude2=extras.getDouble("mlng", 116.397428);
        	Shop shopInfo=new Shop();
        	shopInfo.setLatitude(latitude2);
        	shopInfo.setLongitude(longitude2);
        	shopInfo.setAddress(address);
        	shopInfo.setName(extras.getString("name"));
        	shopInfo.setPhone(extras.getString("phone"));
        	nearbyShops2.add(shopInfo);
        	addMarkers();
		}                    
    }
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's own marker-click behaviour in place.
		return false;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		// Null from both adapter methods lets the SDK draw its default info window.
		return null;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
		
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (map!=null) {
			// Markers are cleared before the MapView is destroyed; exceptions from the map calls
			// here and in onPause are swallowed.
			map.clear();
		}
        try {
        	mapView.onDestroy();
        } catch (Exception e) {}
    }
	
    @Override
    protected void onPause() {
    	super.onPause();
    	try {
    		mapView.onPause();
    	} catch (Exception e) {}
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	mapView.onSaveInstanceState(outState);
    }
}
