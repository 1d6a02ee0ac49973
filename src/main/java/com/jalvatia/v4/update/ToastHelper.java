/*
 * Shows short toasts through one reused Toast. Later calls update its text and show it again
 * instead of creating another; cancel hides it.
 */
package com.jalvatia.v4.update;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
    private Toast toast;
    
    public final void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
    
    public final void show(Context context, CharSequence text) {
        if (toast == null) {
            // The toast is created once with the first caller's context and reused afterwards.
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
