/*
 * Wraps the iFlytek recognizer dialog to fill an EditText by speech. init must be called first to
 * create the dialog with the app id and register this object as listener. start then clears the
 * given field, selects the sms engine at 16 kHz and shows the dialog. onResults appends recognized
 * text to the field and moves the cursor to the end.
 */
package com.jalvatia.v4.update;

import android.content.Context;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class VoiceInput implements RecognizerDialogListener {
	private Context context;
	RecognizerDialog dialog;
	private EditText editText = null;

	public final void init(Context context) {
		this.context = context;
		// string resource holding the recognizer app id
		String APPID = "appid=" + this.context.getString(2131296403);
		dialog = new RecognizerDialog(this.context, APPID);
		dialog.setListener(this);
	}

	public final void start(EditText editText) {
		this.editText = editText;

		{
			dialog.setEngine("sms", null, null);

			// Each test compares fixed strings, so only the rate16k branch can match and the
			// sample rate is always 16 kHz.
			if ("rate16k".equals("rate8k"))
				dialog.setSampleRate(SpeechConfig.RATE.rate8k);
			else if ("rate16k".equals("rate11k"))
				dialog.setSampleRate(SpeechConfig.RATE.rate11k);
			else if ("rate16k".equals("rate16k"))
				dialog.setSampleRate(SpeechConfig.RATE.rate16k);
			else if ("rate16k".equals("rate22k"))
				dialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}

		// Clearing first is needed because onResults appends, so a new session would otherwise add
		// to the old text.
		this.editText.setText(null);
		dialog.show();
	}

	@Override
	public final void onEnd(SpeechError e) {
	}

	@Override
	public final void onResults(ArrayList<RecognizerResult> listResult, boolean bLast) {

		StringBuilder results = new StringBuilder();

		// Each callback batch is appended to the field, so results delivered over several calls
		// accumulate.
		for (RecognizerResult recognizerResult : listResult) {
			// A result that is only "。" is skipped so the full stop is not typed.
			if (!"。".equals(recognizerResult.text))
				results.append(recognizerResult.text);

			System.out.println("value:" + recognizerResult.text);
			Iterator<HashMap<String, String>> it = recognizerResult.semanteme
					.iterator();
			while (it.hasNext()) {
				HashMap<String, String> result_spoken = it.next();
				Iterator<String> it_values = result_spoken.values().iterator();
				while (it_values.hasNext()) {
					String value = it_values.next();
					// Semantic values are added only while the text collected so far contains no
					// "。".
					if (results.indexOf(String.valueOf("。")) == -1)
						results.append(value);
				}
			}
		}
		editText.append(results);
		editText.setSelection(editText.length());
	}
}
