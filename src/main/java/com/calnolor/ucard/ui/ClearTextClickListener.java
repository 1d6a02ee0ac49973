/*
 * Empties its EditText on click, since setText(null) leaves zero-length text. When a
 * ClearButtonTextWatcher watches the same field, that edit then hides the clear button.
 */
package com.calnolor.ucard.ui;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener implements View.OnClickListener {
    final RechargeGameMoreInputsActivity activity;
    private final EditText editText;

    ClearTextClickListener(RechargeGameMoreInputsActivity rechargeGameMoreInputsActivity, EditText editText) {
        this.activity = rechargeGameMoreInputsActivity;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        this.editText.setText(null);
    }
}
