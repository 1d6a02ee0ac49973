// Stand-in for the iFlytek speech SDK, which can't be had: the dialog opens, records nothing
// and, when it is closed, ends without results.
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog extends AlertDialog implements DialogInterface.OnDismissListener {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setMessage("语音识别不可用");
		setOnDismissListener(this);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	/**
	 * Ignored here; iFlytek's dialog records at this rate.
	 */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (listener != null) {
			listener.onEnd(new SpeechError("语音识别不可用"));
		}
	}
}
