/*
 * Serves a fixed list of ready-made views as pager pages. Each page object is the view itself,
 * added to the container when the pager asks for it and removed when the pager drops it.
 */
package com.calnolor.ucard.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager made of ready views (the windows of embedded tab activities), in list
 * order.
 */
public final class NearbyCardsPagerAdapter extends PagerAdapter {
	private final List<View> pageViews;

	public NearbyCardsPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public final int getCount() {
		return pageViews.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// The page object is the view that instantiateItem returned, so identity is the whole
		// test.
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		container.addView(page, 0);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// The view is looked up by position, so the list must keep its order while the pager shows
		// it.
		container.removeView(pageViews.get(position));
	}
}
