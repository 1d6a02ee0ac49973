/*
 * Shows the prefix-matched subset of a string list. SearchFilter computes that subset on a
 * background thread and stores it in filtered. filtered stays null until the first result is
 * published, so getCount and getView depend on a filter having run before the list is drawn.
 * maxResults caps how many matches a non-empty query returns.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private SearchFilter filter;
	ArrayList<String> allItems;

	List<String> filtered;
	/**
	 * The initial 10 is always replaced by 3 in the constructor. A value of 0 or less turns the
	 * cap off.
	 */
	int maxResults = 10;

	public SearchAdapter(Context context, ArrayList<String> allItems) {
		this.context = context;
		this.allItems = allItems;
		maxResults = 3;
	}

	public int getCount() {
		return filtered.size();
	}

	/**
	 * One filter per adapter, created on first request and reused afterwards.
	 */
	public Filter getFilter() {
		if (filter == null) {
			filter = new SearchFilter(this);

		}

		return filter;
	}

	public Object getItem(int position) {
		return filtered.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		if (convertView == null) {
			holder = new SearchViewHolder(this);
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(com.calnolor.ucard.R.layout.search_item, null);
			holder.label = (TextView) convertView.findViewById(com.calnolor.ucard.R.id.search_item_label);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		holder.label.setText(filtered.get(position));
		return convertView;
	}
}
