/*
 * Cancel button of the avatar-setting dialog: pressing it only dismisses the dialog, so no avatar
 * is set.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;

/**
 * 取消设置头像
 */
final class AvatarCancelListener implements DialogInterface.OnClickListener {
	final AvatarClickListener parent;

	AvatarCancelListener(AvatarClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
