/*
 * Binds BillRecord entries to rows from R.layout.record_item, showing the bill number, time and
 * value. Two labels on each row are chosen from the record's use type and type. The holder kept in
 * the row's tag lets recycled rows skip the view lookups.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.model.BillRecord;

import java.util.ArrayList;

/**
 * 充值记录item
 */

public final class RecordAdapter extends BaseAdapter {
	private ArrayList<BillRecord> records;

	private RecordViewHolder holder;

	private Context context;

	public RecordAdapter(Context context, ArrayList<BillRecord> records) {
		this.context = context;
		this.records = records;
	}

	public final int getCount() {
		return this.records.size();
	}

	public final Object getItem(int index) {
		return this.records.get(index);
	}

	public final long getItemId(int index) {
		return index;
	}

	public final View getView(int index, View view, ViewGroup group) {
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.record_item, null);
			this.holder = new RecordViewHolder();
			this.holder.titleView = (TextView) view
					.findViewById(R.id.txt_title);
			this.holder.subtitleView = (TextView) view
					.findViewById(R.id.txt_subtitle);
			this.holder.numberLabelView = (TextView) view
					.findViewById(R.id.txt_number_lable);
			this.holder.typeView = (TextView) view.findViewById(R.id.txt_type);
			this.holder.valueView = (TextView) view
					.findViewById(R.id.txt_value);
			view.setTag(this.holder);
		} else {
			this.holder = (RecordViewHolder) view.getTag();
		}
		BillRecord item = records.get(index);
		this.holder.titleView.setText(item.getBillNo());
		this.holder.subtitleView.setText(item.getTime());

		// Use type 1 gets the card-pickup number label; any other value, including 0 or a negative
		// one, gets the recharge number label.
		int ord = item.getUseType();
		if (ord != 1) {
			this.holder.numberLabelView.setText("充值单号 ：");
		} else {
			this.holder.numberLabelView.setText("提卡单号 ：");
		}

		// The types "phone" and "qq" pick fixed labels. Any other type falls back to a game label
		// that again depends on use type, so type "x" with use type 1 shows the card-pickup game
		// label. A null type throws, since equals is called on it.
		String tp = item.getType();
		if (tp.equals("phone")) {
			this.holder.typeView.setText("话费充值 ：");
		} else if (tp.equals("qq")) {
			this.holder.typeView.setText("QQ充值 ：");
		} else {
			if (ord != 1) {
				this.holder.typeView.setText("充值游戏 ：");
			} else {
				this.holder.typeView.setText("提卡游戏 ：");
			}
		}
		this.holder.valueView.setText(item.getValue());
		return view;
	}
}
