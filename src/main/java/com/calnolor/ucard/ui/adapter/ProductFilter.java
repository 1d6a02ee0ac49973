/*
 * Filters the adapter's full item list and publishes the matching items back to the adapter and to
 * a global cache.
 */
package com.calnolor.ucard.ui.adapter;

import android.widget.Filter;

import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the products whose name contains the text or whose letters start with it, both compared
 * in lower case; an empty text keeps every product.
 */
final class ProductFilter extends Filter {
	final FilterableListAdapter adapter;

	ProductFilter(FilterableListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// The list is copied, so even an unfiltered result is a new list, not allItems itself.
		ArrayList<CardItem> values = new ArrayList<CardItem>(adapter.allItems);
		if (constraint != null && constraint.length() != 0) {
			String query = constraint.toString().toLowerCase();
			ArrayList<CardItem> matches = new ArrayList<CardItem>();
			for (int i = 0; i < values.size(); i++) {
				CardItem item = values.get(i);
				// A null name or null letters counts as empty. A non-empty query can never match
				// empty letters, and matches an empty name only by containment, which fails.
				String name = item.getName() == null ? "" : item.getName().toLowerCase();
				String letters = item.getLetters() == null ? "" : item.getLetters().toLowerCase();
				// With the query "ab", a name "Crab card" matches by containment and letters "abc"
				// match by prefix. Letters "cab" alone do not match.
				if (name.contains(query) || letters.startsWith(query)) {
					matches.add(item);
				}
			}
			values = matches;
		}
		results.values = values;
		results.count = values.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.filtered = (List<CardItem>) results.values;
		GlobalData.cachedData = adapter.filtered;
		// An empty result invalidates the adapter instead of reporting a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
