/*
 * Adapter for a detail list that shows each CardItem as a label and a value, with the value
 * rendered from HTML.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.CardItem;

import java.util.List;

/**
 * 业务详情列表：每行一个标签和一个值；值可带 html (如 <font>、<br>)，最后一行不显示分隔线
 */
public final class ItemListAdapter extends BaseAdapter {
	private List<CardItem> items;

	private Context context;

	public ItemListAdapter(Context context, List<CardItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder, so the three views are looked up again on every
		// bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recharge_detail_list_item, null);
		}
		TextView label = (TextView) convertView
				.findViewById(R.id.charge_detail_row_label);
		TextView value = (TextView) convertView
				.findViewById(R.id.charge_detail_row_value);
		View line = convertView.findViewById(R.id.charge_detail_row_divider);
		CardItem item = items.get(position);
		label.setText(item.getLabel());
		String text = item.getValue();
		// A null value shows as empty text instead of being passed to Html.fromHtml.
		value.setText(text == null ? "" : Html.fromHtml(text));
		// Only the last row hides its divider: with 4 items, position 3 hides it. Visibility is
		// set both ways because a recycled row may have been the last row before.
		line.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
