/*
 * Serves a gallery of drawable resource IDs. Each getView call decodes the resource at that
 * position through BitmapUtil.decodeResource and shows it stretched to fill the cell.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvatia.v4.update.BitmapUtil;

import java.lang.ref.SoftReference;

public final class ImageArrayAdapter extends BaseAdapter {
	private Context context;
	private SoftReference<Bitmap> cachedBitmap;
	private int[] imageIds;

	public ImageArrayAdapter(int[] imageIds, Context context) {
		this.imageIds = imageIds;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return this.imageIds.length;
	}

	@Override
	public final Object getItem(int index) {
		return Integer.valueOf(this.imageIds[index]);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	public final View getView(int index, View view, ViewGroup group) {
		ImageView imageView;
		if (view == null) {
			imageView = new ImageView(this.context);
			// The ImageView is its own tag, so a recycled view gets back the same ImageView from
			// getTag.
			imageView.setTag(imageView);
			view = imageView;
		} else {
			imageView = (ImageView) view.getTag();
		}

		// Decoding runs on every bind, recycled view or not. The soft reference holds only the
		// most recently decoded bitmap.
		Bitmap bitmap = BitmapUtil.decodeResource(this.context,
				this.imageIds[index]);
		this.cachedBitmap = new SoftReference<Bitmap>(bitmap);
		imageView.setImageBitmap(this.cachedBitmap.get());
		// MATCH_PARENT both ways, so each image fills the gallery cell and FIT_XY stretches it.
		imageView.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		return view;
	}
}
