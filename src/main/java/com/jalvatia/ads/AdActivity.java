package com.jalvatia.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalvatia.banner.FloatView;
import com.jalvatia.response.ResponseInfo;

/**
 * Shows an ad full screen (MoreGameAd.showBanner): extras "response" (the loaded reply), "err"
 * (the load failed: the error text is shown), "adtype", "placementid", "pubid", "appv".
 */
public class AdActivity extends Activity {
	FloatView floatView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		setContentView(content);
		floatView = new FloatView(this, 8, new AdActivityHandler(this));
		floatView.showInContainer(content, true);
		ResponseInfo response = (ResponseInfo) getIntent().getSerializableExtra("response");
		// A missing reply also shows the error, so the view is never handed null.
		if (response == null || getIntent().getBooleanExtra("err", false)) {
			floatView.showError();
		} else {
			floatView.loadResponse(response);
		}
	}

	@Override
	protected void onDestroy() {
		// The view is destroyed before the activity's own teardown.
		floatView.destroy();
		super.onDestroy();
	}
}
