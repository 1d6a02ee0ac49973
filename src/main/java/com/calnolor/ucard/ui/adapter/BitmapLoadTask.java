/*
 * Loads one gallery image off the UI thread for RemoteGalleryAdapter. doInBackground passes the
 * URL array to loadBitmap. If a cache file named by the URL's hash exists, loadBitmap decodes that
 * cached image. Otherwise it downloads the image or loads it from assets, depending on the
 * adapter's downloadMode. The bitmap goes into the shared GlobalData.bitmapCache under its URL,
 * and a what-24 message to the adapter's handler makes the gallery redraw from that cache.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.update.CacheStore;
import com.jalvatia.v4.update.HashUtil;
import com.jalvatia.v4.update.HttpFetcher;
import com.jalvatia.v4.update.MessageFactory;

import java.io.File;
import java.io.FileOutputStream;

final class BitmapLoadTask extends
		AsyncTask<String, Integer, Bitmap> {
	BitmapLoadTask(RemoteGalleryAdapter remoteGalleryAdapter) {
		super();
		this.adapter = remoteGalleryAdapter;
	}

	/**
	 * Only urls[0] is used. Any exception, including one from an empty array, is printed and the
	 * method returns null, or the bitmap decoded before the failure.
	 */
	private Bitmap loadBitmap(String[] urls) {
		Bitmap bitmap = null;
		try {
			String url = urls[0];
			Context context = adapter.context;
			String fileName = HashUtil.hashString(url);
			String cachePath = context.getCacheDir().toString() + "/" + fileName;
			boolean cached = new File(cachePath).exists();
			if (!cached) {
				HttpFetcher fetcher = new HttpFetcher();
				if (adapter.downloadMode) {
					byte[] data = fetcher.download(adapter.context,
							url);
					if (data != null) {
						bitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
						GlobalData.bitmapCache.put(url, bitmap);
						Context cacheContext = adapter.context;
						String cacheName = HashUtil.hashString(url);
						String filePath = cacheContext.getCacheDir().toString() + "/"
								+ cacheName;
						File file = new File(filePath);
						// The downloaded bytes are written unchanged to the same hashed path
						// checked above, so the next load of this URL takes the cached branch.
						if (!file.exists())
							file.createNewFile();
						FileOutputStream outputStream = new FileOutputStream(
								file);
						outputStream.write(data);
						outputStream.close();
					}
				} else {
					bitmap = HttpFetcher.loadAssetBitmap(adapter.context,
							url);
					if (bitmap != null)
						GlobalData.bitmapCache.put(url, bitmap);
				}
			} else {
				byte[] cachedData = CacheStore.readCache(adapter.context, url);
				bitmap = BitmapFactory.decodeByteArray(cachedData, 0,
						cachedData.length);
				GlobalData.bitmapCache.put(url, bitmap);
			}
			// The message is sent whenever no exception occurred, even if no bitmap was produced.
			// GalleryHandler answers what 24 with notifyDataSetChanged.
			Message message = MessageFactory
					.obtainMessage(24);
			adapter.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected final void onCancelled() {
		super.onCancelled();
	}

	protected final void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
	}

	protected final Bitmap doInBackground(String[] params) {
		String[] requestUrls = params;
		return loadBitmap(requestUrls);
	}

	final RemoteGalleryAdapter adapter;
}
