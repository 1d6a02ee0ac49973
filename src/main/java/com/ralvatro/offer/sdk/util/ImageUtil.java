package com.ralvatro.offer.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalvatia.util.SystemUtils;

import java.io.InputStream;

/**
 * Pictures of the ad views: from the assets, or from a downloaded stream.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * The asset's picture, null when it is missing.
	 */
	public static Drawable loadAssetDrawable(String name, Context context) {
		// Returns null rather than throwing when the asset is missing.
		return SystemUtils.loadAssetDrawable(context, name);
	}

	/**
	 * The stream's picture, null for no stream or no picture.
	 */
	public static Drawable streamToDrawable(InputStream stream) {
		// A null stream short-circuits; createFromStream gives null for data it can't decode.
		return stream == null ? null : Drawable.createFromStream(stream, null);
	}
}
