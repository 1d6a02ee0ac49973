package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.data.ItemRecord;

import java.util.List;

/**
 * Lists ItemRecord rows and shows a detail section only for items that have a detail.
 */
public final class ItemListAdapter2 extends BaseAdapter {
	private List<ItemRecord> items;

	private ItemViewHolder2 holder;

	private Context context;

	public ItemListAdapter2(List<ItemRecord> items, Context context) {
		this.items = items;
		this.context = context;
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

	/**
	 * The holder is created once per inflated row and read back from the tag when the row is
	 * recycled.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item2, null);
			holder = new ItemViewHolder2();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_item_name);
			holder.codeView = (TextView) convertView
					.findViewById(R.id.txt_item_code);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txt_refuel_date);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.txt_refuel_amount);
			holder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_detail);
			holder.detailView = (TextView) convertView
					.findViewById(R.id.txt_account_detail);
			holder.detailDivider = convertView.findViewById(R.id.v_divider);
			convertView.setTag(holder);
		} else
			holder = (ItemViewHolder2) convertView.getTag();

		ItemRecord item = items.get(position);
		holder.nameView.setText(item.getName());
		holder.codeView.setText(item.getCode());
		holder.timeView.setText(item.getTime());
		holder.amountView.setText(item.getAmount());

		// Both branches set visibility, because a recycled row may still show the previous item's
		// detail. An empty but non-null detail still shows the section.
		if (item.getDetail() != null) {
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.detailView.setText(item.getDetail());
			holder.detailDivider.setVisibility(View.VISIBLE);
		} else {
			holder.detailLayout.setVisibility(View.GONE);
			holder.detailDivider.setVisibility(View.GONE);
		}

		return convertView;
	}
}
