/*
 * Handles a cancel of the withdraw progress dialog: it closes the dialog and sets the adapter's
 * cancelled flag. That flag stops WithdrawTask from posting its success message, but a failure is
 * still posted.
 */
package com.calnolor.ucard.ui.adapter;

import android.content.DialogInterface;

final class WithdrawCancelListener
    implements DialogInterface.OnCancelListener
{
	final WithdrawRecordAdapter adapter;

    WithdrawCancelListener(WithdrawRecordAdapter adapter2)
    {
        this.adapter = adapter2;
    }

    public final void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        this.adapter.cancelled = true;
    }
}
