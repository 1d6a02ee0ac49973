/*
 * Shows a list of trade records, one row per TradeRecord. Each row's views are looked up once and
 * kept in a ConsumeDetailHolder set as the row's tag. Every text view is rebound on each getView
 * call, so a recycled row never keeps an earlier record's text. The constructor keeps the caller's
 * list itself, so changes to it show up after notifyDataSetChanged.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import com.jalvatia.v4.model.TradeRecord;

public final class ConsumeDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * getCount and getItem index this list directly, so it must not be null.
	 */
	private List<TradeRecord> items;

	public ConsumeDetailAdapter(Context context, List<TradeRecord> itemRecords) {
		this.context = context;
		this.items = itemRecords;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ConsumeDetailHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(com.calnolor.ucard.R.layout.consume_detail_item, null);
			holder = new ConsumeDetailHolder();
			holder.titleView = (TextView)convertView.findViewById(com.calnolor.ucard.R.id.consume_detail_title);
			holder.subtitleView = (TextView)convertView.findViewById(com.calnolor.ucard.R.id.consume_detail_subtitle);
			holder.dateView = (TextView)convertView.findViewById(com.calnolor.ucard.R.id.consume_detail_dateview);
			holder.statusView = (TextView)convertView.findViewById(com.calnolor.ucard.R.id.consume_detail_status);
			holder.pointsView = (TextView)convertView.findViewById(com.calnolor.ucard.R.id.consume_detail_points);
			holder.typeView = (TextView)convertView.findViewById(com.calnolor.ucard.R.id.consume_detail_type);
			holder.amountView = (TextView)convertView.findViewById(com.calnolor.ucard.R.id.consume_detail_amount);
			holder.orderView = (TextView)convertView.findViewById(com.calnolor.ucard.R.id.consume_detail_order);
			convertView.setTag(holder);
		} 
		else {
			holder = (ConsumeDetailHolder) convertView.getTag();
		}
		// Each view takes the field set on its own line rather than the one its id suggests: the
		// date view shows the product name, the type view the account, the order view the bill
		// status and the amount view the province name.
		TradeRecord e = items.get(position);
		holder.titleView.setText(e.getTradeBillNo());
		holder.subtitleView.setText(e.getBillTime());
		holder.dateView.setText(e.getProductName());
		holder.statusView.setText(e.getTradeType());
		// The points value is shown with a fixed " J点" suffix; the points are concatenated, so a null
		// prints as "null".
		holder.pointsView.setText(e.getTradeJPoint() + " J点");
		holder.typeView.setText(e.getAccount());
		holder.orderView.setText(e.getBillStatus());
		holder.amountView.setText(e.getProvinceName());

		return convertView;
	}
}
