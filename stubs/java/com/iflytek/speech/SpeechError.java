// Stand-in for the iFlytek speech SDK, which can't be had: why a recognition ended early.
package com.iflytek.speech;

public class SpeechError extends Exception {
	public SpeechError(String message) {
		super(message);
	}
}
