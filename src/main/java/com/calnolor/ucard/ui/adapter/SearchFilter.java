/*
 * Filters SearchAdapter's allItems by case-insensitive prefix and hands the matches to the
 * adapter. performFiltering runs on the Filter's worker thread and reads allItems. publishResults
 * runs on the UI thread and replaces adapter.filtered, then tells the list to redraw. Only the
 * empty-query branch takes a lock while reading allItems.
 */
package com.calnolor.ucard.ui.adapter;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class SearchFilter extends Filter {
    final SearchAdapter adapter;

    SearchFilter(SearchAdapter adapter2) {
         super();
         this.adapter = adapter2;
    }

    protected final FilterResults performFiltering(CharSequence constraint) {
         FilterResults results = new FilterResults();
         // A null or empty query returns a copy of every item with no cap. A non-empty query
         // returns its matches in list order.
         if (constraint != null && constraint.length() != 0) {
             String query = constraint.toString().toLowerCase();

             int count = adapter.allItems.size();
             ArrayList values = new ArrayList(count);
             for (int i = 0; i < count; i++) {
                 String t = (String) adapter.allItems.get(i);

                 if (t.toLowerCase().startsWith(query)) {
                     values.add(t);
                 }

                 // Stops once values holds maxResults items, so with maxResults 3 the loop ends
                 // right after the third match. The check runs after every item, matched or not,
                 // and a cap of 0 or less keeps all matches.
                 if (adapter.maxResults > 0) {

                    if (values.size() > adapter.maxResults - 1) {
                         break;
                     }
             }
         }
             results.values = values;
             results.count = values.size();

         } else {

             // Copies while holding the lock on the SearchAdapter class, which excludes only other
             // code that locks the same class.
             synchronized (SearchAdapter.class) {
                 Log.i("tag", "allItems.size=" + adapter.allItems.size());
                 ArrayList values = new ArrayList(this.adapter.allItems);
                 results.values = values;
                 results.count = values.size();
             }


         }

             return results;
     }

    protected final void publishResults(CharSequence constraint, FilterResults results) {

         adapter.filtered = (List) results.values;
         // With zero results, filtered still becomes the empty list, but the data set is
         // invalidated instead of reported as changed.
         if (results.count > 0) {

             adapter.notifyDataSetChanged();
         } else {

             adapter.notifyDataSetInvalidated();
         }


    }
}
