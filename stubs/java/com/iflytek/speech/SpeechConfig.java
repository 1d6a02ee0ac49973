// Stand-in for the iFlytek speech SDK, which can't be had: its recording settings.
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE {
		rate8k, rate11k, rate16k, rate22k
	}
}
