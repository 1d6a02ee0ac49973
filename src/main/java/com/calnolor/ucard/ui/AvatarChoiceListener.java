/*
 * Handles item clicks in the avatar dialog by launching a gallery picker or the camera for a
 * result, on the activity held by the parent AvatarClickListener.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 从图库选择或者图片或者从相机获取
 */
final class AvatarChoiceListener implements DialogInterface.OnClickListener {
  final AvatarClickListener parent;

	AvatarChoiceListener(AvatarClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the list index: 0 picks from content and 1 captures a photo, and any other
		// index does nothing.
		switch (which) {
		case 0:
			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent1.setType("image/jpg");
			// The request codes, 4097 here and 4098 below, keep the gallery result and the camera
			// result apart.
			parent.activity.startActivityForResult(intent1,
					4097);

			break;
		case 1:
			Intent intent2 = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			parent.activity.startActivityForResult(intent2,
					4098);
			break;
		}
	}
}
