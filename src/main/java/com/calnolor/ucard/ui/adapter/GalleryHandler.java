/*
 * Handles the what-24 message that BitmapLoadTask sends after loading an image by making the
 * adapter refresh its views; it ignores every other message.
 */
package com.calnolor.ucard.ui.adapter;

import android.os.Handler;
import android.os.Message;

final class GalleryHandler extends Handler {
	GalleryHandler(RemoteGalleryAdapter remoteGalleryAdapter) {
		super();
		this.adapter = remoteGalleryAdapter;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
		case 24:
			adapter.self.notifyDataSetChanged();
		}
	}

	final RemoteGalleryAdapter adapter;
}
