/*
 * Lists ZoneInfo entries, each row showing the zone's name and prompt text from
 * R.layout.name_prompt_item. A NamePromptViewHolder kept in the row's tag saves the view lookups
 * on recycled rows.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.data.ZoneInfo;

import java.util.ArrayList;

public final class NamePromptAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ZoneInfo> items;

	public NamePromptAdapter(Context context, ArrayList<ZoneInfo> items) {
		this.context = context;
		this.items = items;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int index) {
		return this.items.get(index);
	}

	public final long getItemId(int index) {
		return index;
	}

	public final View getView(int index, View view, ViewGroup group) {
		NamePromptViewHolder holder;
		// A null view means there is no row to recycle, so one is inflated and given a holder.
		// Otherwise the holder attached at inflation is reused.
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.name_prompt_item, null);
			holder = new NamePromptViewHolder();
			holder.nameView = (TextView) view
					.findViewById(R.id.txt_zone_name);
			holder.promptView = (TextView) view
					.findViewById(R.id.txt_zone_prompt);
			view.setTag(holder);
		} else {
			holder = (NamePromptViewHolder) view.getTag();
		}
		ZoneInfo item = this.items.get(index);
		holder.nameView.setText(item.getName());
		// Each bind also prints the name and the prompt to standard output.
		System.out.println("name:" + item.getName());
		holder.promptView.setText(item.getPrompt());
		System.out.println("prompt:" + item.getPrompt());
		return view;
	}
}
