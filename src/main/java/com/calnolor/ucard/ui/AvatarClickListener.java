/*
 * Opens the avatar dialog on a click, listing the activity's photoOptions, with
 * AvatarChoiceListener handling a chosen item and AvatarCancelListener the cancel button.
 */
package com.calnolor.ucard.ui;

import android.app.AlertDialog;
import android.view.View;

import com.jalvatia.v4.update.CommonUtils;

/**
 * 从图库选择或者图片或者从相机获取
 */
final class AvatarClickListener implements View.OnClickListener {
	final CommonActivity activity;

	AvatarClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// When CommonUtils.isDoubleClick reports true, the click is dropped and no dialog is
		// shown.
		if (!CommonUtils.isDoubleClick()) {
			new AlertDialog.Builder(activity)
					.setTitle("设置头像")
					.setItems(activity.photoOptions,
							new AvatarChoiceListener(this)).setNegativeButton(
							"取消", new AvatarCancelListener(this)).show();
		}
	}
}
