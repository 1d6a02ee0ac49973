package com.ralvatro.offer.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralvatro.offer.sdk.http.ServerHttpClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;

/**
 * Downloads the ads' pictures (blocking: call off the UI thread).
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	/**
	 * The picture's bytes as a stream, null when it can't be had.
	 */
	public static InputStream loadImageStream(Context context, String url) {
		// A null or empty url makes no request.
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			byte[] bytes = ServerHttpClient.queryByHttpGet(new HttpGet(url));
			// The whole picture is held in memory. The stream needs no closing.
			return bytes == null ? null : new ByteArrayInputStream(bytes);
		} catch (IllegalArgumentException e) {
			LogUtil.error("[SDK]", "bad image url " + url);
			return null;
		}
	}

	/**
	 * The picture, or the given default when it can't be had.
	 */
	public static Drawable loadDrawable(Context context, String url, Drawable defaultDrawable) {
		// A failed download and an undecodable picture both give the default.
		Drawable drawable = ImageUtil.streamToDrawable(loadImageStream(context, url));
		return drawable != null ? drawable : defaultDrawable;
	}
}
