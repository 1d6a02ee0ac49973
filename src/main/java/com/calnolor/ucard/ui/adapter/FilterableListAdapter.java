/*
 * Adapter for product search results that shows the name and label of each item in filtered. It
 * starts with the full list and publishes the shown list to GlobalData.cachedData, from which a
 * clicked result is taken by position. ProductFilter is created lazily by getFilter and handed
 * this adapter, giving it access to the package-private allItems and filtered.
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

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表：显示与搜索文字相符的产品(名称和充值提示)。筛选结果同时发布到
 * GlobalData.cachedData，点击结果时按位置从中取出产品。
 */
public final class FilterableListAdapter extends BaseAdapter implements Filterable {
	private Context context;

	/** 全部产品 */
	ArrayList<CardItem> allItems;

	/** 当前显示的产品 */
	List<CardItem> filtered;

	private ProductFilter filter;

	public FilterableListAdapter(Context context, ArrayList<CardItem> allItems) {
		this.context = context;
		this.allItems = allItems;
		// filtered starts as the very same list as allItems, not a copy, so before any search
		// every product shows.
		this.filtered = allItems;
		// cachedData must point at the list being shown, or a clicked position would pick the
		// wrong product.
		GlobalData.cachedData = filtered;
	}

	@Override
	public final int getCount() {
		// The count follows filtered, so positions here match positions in the shown results.
		return filtered.size();
	}

	@Override
	public final Object getItem(int position) {
		return filtered.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final Filter getFilter() {
		// One filter is made on the first request and returned again on later calls.
		if (filter == null) {
			filter = new ProductFilter(this);
		}
		return filter;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_content_item, null);
			holder = new ProductViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.searchContentName);
			holder.promptView = (TextView) convertView
					.findViewById(R.id.searchContentPrompt);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		// Rows read from filtered, so a position here refers to the current result list, not to
		// allItems.
		CardItem item = filtered.get(position);
		holder.nameView.setText(item.getName());
		holder.promptView.setText(item.getLabel());
		return convertView;
	}
}
