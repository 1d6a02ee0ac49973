// Stand-in for the iFlytek speech SDK, which can't be had: receives what the dialog recognised.
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {
	void onResults(ArrayList<RecognizerResult> results, boolean last);

	void onEnd(SpeechError error);
}
