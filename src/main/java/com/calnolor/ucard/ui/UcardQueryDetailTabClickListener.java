/*
 * Turns the view pager to the page index given at construction when clicked, ignoring double
 * clicks.
 */
package com.calnolor.ucard.ui;

import android.view.View;

import com.jalvatia.v4.update.CommonUtils;

final class UcardQueryDetailTabClickListener implements View.OnClickListener {

	 public UcardQueryDetailTabClickListener(UcardQueryDetailActivity activity,int index) {
	        this.activity = activity;
	        tabIndex = 0; 
	        tabIndex = index; 
	    }
	 
	public void onClick(View view) {
		if (CommonUtils.isDoubleClick()) 
            return;
		activity.viewPager.setCurrentItem(tabIndex);

	}
	 private final UcardQueryDetailActivity activity;
	 private int tabIndex;
}
