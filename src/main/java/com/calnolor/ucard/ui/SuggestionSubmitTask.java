/*
 * Sends the user's suggestion text, contact and selected type through the app context and reports
 * to uiHandler. A failed result or an exception goes as code 0x100012, and success goes as
 * 0x100011.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.update.MessageFactory;

final class SuggestionSubmitTask implements Runnable {
	 SuggestionSubmitTask(SuggestionActivity activity) {
	        this.activity = activity;
	        result = null;
	    }

	    public final void run() {
	        try {
	            // The spinner position is used both as the type number and as an index into
	            // feedbackTypes, so that array needs an entry for every spinner item; for example,
	            // position 2 sends 2 and feedbackTypes[2].
	            result = activity.appContext.submitSuggestion(activity, activity.contentText, "",activity.contactText, activity.typeSpinner.getSelectedItemPosition(), activity.feedbackTypes[activity.typeSpinner.getSelectedItemPosition()]);
	            if (result.isFailed()) {
	                activity.uiHandler.sendMessage(MessageFactory.obtainMessage(0x100012, result));
	                return;
	            }
	        } catch (Exception e) {
	            activity.uiHandler.sendMessage(MessageFactory.obtainErrorMessage(0x100012, e, "提交建议失败"));
	            return;
	        }
	        // A cancelled progress gets no success message.
	        if (!activity.progressCancelled) {
	            activity.uiHandler.sendEmptyMessage(0x100011);
	        }
	    }
	    final SuggestionActivity activity; 
	    Response result; 

}
