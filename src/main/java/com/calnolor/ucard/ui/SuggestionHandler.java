/*
 * Handles the suggestion screen's two result codes. Success closes the progress, shows a
 * confirmation toast and finishes the activity; failure closes the progress and toasts the text
 * carried in the message.
 */
package com.calnolor.ucard.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SuggestionHandler extends Handler {
	SuggestionHandler(SuggestionActivity activity) {
        this.activity = activity;
    }
	

	public final void handleMessage(Message message) {

		switch (message.what) {
        case 0x100011:
        	 activity.dismissProgress();
             Toast.makeText(activity, "建议已提交", Toast.LENGTH_SHORT).show();
             activity.finish();
              break;
        case 0x100012:
        	activity.dismissProgress();
            // The toast shows obj.toString(), so whatever the sender put in obj decides the
            // wording.
            Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        }

	}
	
	 private final SuggestionActivity activity;


}
