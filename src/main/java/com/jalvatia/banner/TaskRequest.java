package com.jalvatia.banner;

import com.jalvatia.ads.AdRequest;

/**
 * The offer wall's task list request: an ad request to the task route, with a list mode.
 */
class TaskRequest extends AdRequest {
	/**
	 * Empty by default, which gives a trailing "&mode=" with no value.
	 */
	private String mode = "";

	void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public String getUrl() {
		return "jalvatia/task";
	}

	@Override
	public String getGetMethodUrl() {
		return super.getGetMethodUrl() + "&mode=" + mode;
	}
}
