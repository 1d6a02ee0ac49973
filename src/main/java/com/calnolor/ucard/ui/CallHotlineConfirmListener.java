/*
 * Confirm button of the hotline prompt: closes the dialog, then opens the phone dialer with the
 * hotline number.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打客服热线
 */
final class CallHotlineConfirmListener implements DialogInterface.OnClickListener {
	final CommonActivity activity;

	CallHotlineConfirmListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// ACTION_DIAL only fills the number into the dialer and the user still places the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55550100")));
	}
}
