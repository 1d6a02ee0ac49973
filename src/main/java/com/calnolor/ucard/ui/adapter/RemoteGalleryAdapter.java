/*
 * Makes a gallery look endless by reporting Integer.MAX_VALUE items and mapping each position onto
 * the URL list with modulo. Bitmaps come from GlobalData.bitmapCache. A missing one is replaced by
 * the "image" entry while a BitmapLoadTask loads it. When the task finishes, its message reaches
 * GalleryHandler, which calls notifyDataSetChanged through the self field.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.data.GlobalData;

import java.util.List;

public final class RemoteGalleryAdapter extends BaseAdapter {
	public RemoteGalleryAdapter(List<String> list, Context context) {
		handler = new GalleryHandler(this);
		urls = list;
		this.context = context;
		self = this;
		downloadMode = false;
	}

	@Override
	public final int getCount() {
		return 0x7fffffff;
	}

	@Override
	public final Object getItem(int position) {
		// With 3 URLs, position 7 maps to index 7 % 3 = 1. An empty list makes the modulo throw
		// ArithmeticException.
		return urls.get(position % urls.size());
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ImageView imageView;
		Bitmap bitmap;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_item, null);
			android.widget.Gallery.LayoutParams layoutParams = new android.widget.Gallery.LayoutParams(
					-1, -1);
			convertView.setLayoutParams(layoutParams);
			bitmap = GlobalData.bitmapCache.get(urls.get(position % urls.size()));
			if (bitmap == null) {
				// Show the placeholder image while the real one is loaded
				bitmap = GlobalData.bitmapCache.get("image");
				new BitmapLoadTask(this).execute(new String[] { urls
						.get(position % urls.size()) });
			}

			// The chosen bitmap is stored as the tag. On a recycled view it is read back from
			// there rather than from the cache.
			convertView.setTag(bitmap);
		} else {
			bitmap = (Bitmap) convertView.getTag();
		}

		imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		imageView
				.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		android.widget.Gallery.LayoutParams imageLayoutParams = new android.widget.Gallery.LayoutParams(
				-1, -1);
		imageView.setLayoutParams(imageLayoutParams);
		return imageView;
	}

	Handler handler;

	Context context;

	RemoteGalleryAdapter self;

	boolean downloadMode;

	private List<String> urls;
}
