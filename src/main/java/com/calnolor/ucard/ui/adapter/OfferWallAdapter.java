/*
 * Lists offer walls, one per row. Each item's price number picks the row's title from a string
 * array and becomes the join button's tag, which one shared click listener reads.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.AdvertisementWallActivity;
import com.jalvatia.ads.AdContext;
import com.jalvatia.banner.PointsAd;
import com.jalvatia.v4.charge.ChargeItem;
import com.zallenex.ui.ZkmmZalleNex;

import java.util.ArrayList;

/**
 * 积分墙列表：每行一个积分墙，按钮的tag是积分墙的类型
 */
public final class OfferWallAdapter extends BaseAdapter {
	Context context;
	PointsAd offerWall;
	ZkmmZalleNex zkmmOffer;
	private ArrayList<ChargeItem> offers;
	/**
	 * This one listener serves every row and can tell rows apart only by the button tag set in
	 * getView.
	 */
	private OfferWallClickListener clickListener = new OfferWallClickListener(this);

	public OfferWallAdapter(AdvertisementWallActivity activity, ArrayList<ChargeItem> offers) {
		this.context = activity;
		this.offers = offers;
		offerWall = new PointsAd(new AdContext(activity, activity.getString(R.string.points_publisher_id)), activity);
		zkmmOffer = ZkmmZalleNex.getInstance(activity, activity.getString(R.string.zkmm_app_id));
	}

	@Override
	public int getCount() {
		return offers.size();
	}

	@Override
	public Object getItem(int position) {
		return offers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfferWallItemHolder holder;
		// A new row is inflated once and its child views are cached in a holder stored as the
		// view's tag. A recycled row reuses that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.offer_wall_item, null);
			holder = new OfferWallItemHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.offer_wall_item);
			holder.titleView = (TextView) convertView.findViewById(R.id.offer_wall_title);
			holder.actionButton = (Button) convertView.findViewById(R.id.offer_wall_join);
			holder.divider = convertView.findViewById(R.id.offer_wall_divider);
			convertView.setTag(holder);
		} else {
			holder = (OfferWallItemHolder) convertView.getTag();
		}
		// The price field is used as an index into the wall names, not as an amount.
		int type = offers.get(position).getPrice();
		String[] names = context.getResources().getStringArray(R.array.offer_wall_names);
		// Types past the end of the name array fall back to the first name. With three names, type
		// 5 shows names[0].
		holder.titleView.setText(type < names.length ? names[type] : names[0]);
		// The tag is set on every bind because a recycled button still carries the previous row's
		// type.
		holder.actionButton.setTag(String.valueOf(type));
		holder.actionButton.setOnClickListener(clickListener);
		// Only the last row hides its divider. With 4 offers, position 3 is GONE and the rest are
		// VISIBLE, reset on each bind for recycled rows.
		holder.divider.setVisibility(position == offers.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
