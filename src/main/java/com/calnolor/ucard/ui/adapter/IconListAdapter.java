/*
 * Adapter for the QQ product list that binds each item's name, an icon and a fixed arrow to a
 * recycled row held in IconViewHolder. Icons are not tied to the product: a row's icon comes from
 * its position, cycling through the sixteen drawables in icons.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.QqChargeItem;

import java.util.List;

/**
 * QQ产品列表：每行一个图标、产品名称和进入箭头；图标按位置轮流使用16个QQ图标
 */
public final class IconListAdapter extends BaseAdapter {
	private Context context;

	private List<QqChargeItem> items;

	/**
	 * Sixteen drawables; their order here is the order in which they repeat down the list.
	 */
	private int[] icons = new int[] { R.drawable.qq_icon1, R.drawable.qq_icon2,
			R.drawable.qq_icon3, R.drawable.qq_icon4, R.drawable.qq_icon5,
			R.drawable.qq_icon6, R.drawable.qq_icon7, R.drawable.qq_icon8,
			R.drawable.qq_icon9, R.drawable.qq_icon10, R.drawable.qq_icon11,
			R.drawable.qq_icon12, R.drawable.qq_icon13, R.drawable.qq_icon14,
			R.drawable.qq_icon15, R.drawable.qq_icon16 };

	public IconListAdapter(Context context, List<QqChargeItem> items) {
		this.context = context;
		this.items = items;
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

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		IconViewHolder holder;
		// A row is inflated only when none is offered for reuse, and its views are found once and
		// kept in the holder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.qq_content_item, null);
			holder = new IconViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.qqIconIv);
			holder.nameView = (TextView) convertView.findViewById(R.id.qqNameTv);
			holder.goView = (ImageView) convertView.findViewById(R.id.iv_item_go);
			convertView.setTag(holder);
		} else {
			holder = (IconViewHolder) convertView.getTag();
		}
		// Position modulo 16 picks the icon: position 17 gives index 1, qq_icon2, the same icon as
		// position 1.
		holder.iconView.setImageResource(icons[position % icons.length]);
		holder.nameView.setText(items.get(position).getName());
		holder.goView.setImageResource(R.drawable.qq_go);
		return convertView;
	}
}
