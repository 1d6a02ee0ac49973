/*
 * Binds ComplaintItem objects to rows inflated from R.layout.order_item2. An ItemViewHolder2 is
 * stored as each row's tag, so recycled rows skip the findViewById lookups and only rebind text
 * and visibility.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.model.ComplaintItem;

import java.util.List;

/**
 * Lists ComplaintItem rows and shows a detail section only for items that have a detail.
 */
public final class ItemListAdapter2 extends BaseAdapter {
	private List<ComplaintItem> items;

	/**
	 * This always points to the holder of the row bound last. It is reassigned on every getView
	 * call, so it carries no state from one row to the next.
	 */
	private ItemViewHolder2 holder;

	private Context context;

	public ItemListAdapter2(List<ComplaintItem> items, Context context) {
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

		ComplaintItem item = items.get(position);
		// The four labels take the note, bill number, creation time and status, in that order. The
		// status lands in the view with id txt_refuel_amount, so change item fields and view IDs
		// together.
		holder.nameView.setText(item.getNote());
		holder.codeView.setText(item.getBillNo());
		holder.timeView.setText(item.getCreateTime());
		holder.amountView.setText(item.getStatus());

		// Both branches set the visibility of the layout and its divider, because a recycled row
		// may still show the previous item's state. An empty but non-null deal note still shows
		// the section.
		if (item.getDealNote() != null) {
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.detailView.setText(item.getDealNote());
			holder.detailDivider.setVisibility(View.VISIBLE);
		} else {
			holder.detailLayout.setVisibility(View.GONE);
			holder.detailDivider.setVisibility(View.GONE);
		}

		return convertView;
	}
}
