/*
 * List adapter for nearby shops that binds name, address and distance to recycled rows through
 * ContactViewHolder. Only a shop marked selected shows its operator row; there bindDial decides
 * per number whether a dial button appears, and the map button gets a ShopMapClickListener
 * carrying the shop and the user's own coordinates. Because rows are recycled, each bind sets the
 * operator row's visibility for every shop, and bindDial sets both the visibility and the listener
 * of each dial button it handles.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.model.Shop;

import java.util.ArrayList;

/**
 * Nearby card shops, nearest first: name, address and distance. The selected shop also shows
 * its call buttons (phone, mobile) and its map button; a number the server did not give
 * ("暂无数据") has no button.
 */
public final class ContactAdapter extends BaseAdapter {
	/** What parseShopList puts for a number the server did not give. */
	private static final String NO_NUMBER = "暂无数据";

	private final Context context;
	private final ArrayList<Shop> shops;
	/** The user's own position, shown beside the shop on its map. */
	private final double latitude;
	private final double longitude;

	public ContactAdapter(Context context, ArrayList<Shop> shops, double latitude,
			double longitude) {
		this.context = context;
		this.shops = shops;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final int getCount() {
		return shops.size();
	}

	@Override
	public final Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		// A new row is inflated only when no recycled row is offered; its views are found once and
		// kept in the holder set as the row's tag.
		if (convertView == null) {
			// Inflating with a null parent ignores the layout params on the root of the item
			// layout.
			convertView = LayoutInflater.from(context).inflate(R.layout.nearby_list_item, null);
			holder = new ContactViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.nearbyItem_tvName);
			holder.addressView = (TextView) convertView.findViewById(R.id.nearbyItem_tvAddress);
			holder.distanceView = (TextView) convertView.findViewById(R.id.nearbyItem_tvDistance);
			holder.operatorLayout = (LinearLayout) convertView
					.findViewById(R.id.nearbyItem_llOperator);
			holder.telButton = (ImageButton) convertView.findViewById(R.id.nearbyItem_ibTel);
			holder.phoneButton = (ImageButton) convertView.findViewById(R.id.nearbyItem_ibPhone);
			holder.mapButton = (ImageButton) convertView.findViewById(R.id.nearbyItem_ibMap);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		Shop shop = shops.get(position);
		holder.nameView.setText(shop.getName());
		holder.addressView.setText(shop.getAddress());
		holder.distanceView.setText(shop.getDistance());
		// Unselected rows hide the whole operator row, so their buttons are not bound.
		if (shop.isSelected()) {
			holder.operatorLayout.setVisibility(View.VISIBLE);
			bindDial(holder.telButton, shop.getPhone());
			bindDial(holder.phoneButton, shop.getMobile());
			// A new map listener is made on each bind so a recycled row never opens the map of the
			// shop it showed before.
			holder.mapButton.setOnClickListener(new ShopMapClickListener(context, shop, latitude,
					longitude));
		} else {
			holder.operatorLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shows a dial button only for a usable number and binds it to that number; null, empty or the
	 * no-data text hide it instead.
	 */
	private void bindDial(ImageButton button, String number) {
		if (number == null || number.length() == 0 || NO_NUMBER.equals(number)) {
			button.setVisibility(View.GONE);
			// The listener is cleared as well, so a hidden button in a recycled row cannot dial
			// the previous shop's number.
			button.setOnClickListener(null);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new ShopDialClickListener(context, number));
		}
	}
}
