/*
 * Shows the clear button only while the watched EditText holds text. After every edit it hides the
 * button (GONE, so it takes no layout space) when the field is empty, and shows it otherwise. The
 * other two TextWatcher callbacks do nothing.
 */
package com.calnolor.ucard.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

final class ClearButtonTextWatcher implements TextWatcher {
    final RechargeGameMoreInputsActivity activity;
    private final ImageButton clearButton;
    private final EditText editText;

    ClearButtonTextWatcher(RechargeGameMoreInputsActivity rechargeGameMoreInputsActivity, EditText editText, ImageButton imageButton) {
        this.activity = rechargeGameMoreInputsActivity;
        this.editText = editText;
        this.clearButton = imageButton;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // TextUtils.isEmpty counts both null text and zero-length text as empty.
        if (TextUtils.isEmpty(this.editText.getText())) {
            this.clearButton.setVisibility(View.GONE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
