/*
 * Handles the buttons of the complaint card-check dialog. The positive button needs a card number
 * and then a password, and a toast names the first one that is missing. Only when both are present
 * does it store them in the complaint params and submit. Any other button closes the dialog.
 */
package com.calnolor.ucard.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;

final class ComplaintPasswordDialogListener implements DialogInterface.OnClickListener {
    final NewComplaintsActivity activity;

    ComplaintPasswordDialogListener(NewComplaintsActivity NewComplaintsActivity) {
        this.activity = NewComplaintsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            try {
                // The card number is checked first, so when both fields are empty only the
                // card-number toast appears. Returning here skips closeDialog, and keepDialogOpen
                // is called instead.
                if (TextUtils.isEmpty(this.activity.cardNoInput.getText())) {
                    NewComplaintsActivity.keepDialogOpen(dialog);
                    Toast.makeText(this.activity, "请输入骏卡卡号!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(this.activity.cardPasswordInput.getText())) {
                    NewComplaintsActivity.keepDialogOpen(dialog);
                    Toast.makeText(this.activity, "请输入骏卡卡密!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Both inputs are joined with "=" into one "pwd" value, card number first, as
                    // the app writes card pairs elsewhere ("no=pwd").
                    this.activity.complaintParams.put("pwd", this.activity.cardNoInput.getText() + "=" + this.activity.cardPasswordInput.getText());
                    NewComplaintsActivity.submitComplaint(this.activity);
                }
                // Reached only after a submit, because both empty-field branches return before
                // this point.
                NewComplaintsActivity.closeDialog(dialog);
                return;
            } catch (JSONException e) {
                // If put throws, neither submitComplaint nor closeDialog is called.
                e.printStackTrace();
                return;
            }
        default:
            NewComplaintsActivity.closeDialog(dialog);
        }
    }
}
