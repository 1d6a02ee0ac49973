/*
 * A splash screen that shows the logo, initializes the app context and the statistics SDK, and
 * starts SplashConfigLoader in the background. A launch whose extras contain "params" is forwarded
 * with all its extras to RechargeDetailActivity. Otherwise SplashTimer runs and is given this
 * activity. openNextPage resets the global menu mode and bitmap cache, then opens
 * IntroduceActivity until the "introduce" flag is set and TabHostActivity after that.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.update.BitmapUtil;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

public class SplashActivity extends CommonActivity {
	
	private ImageView logoView;

	/** 重置缓存状态，首次进入显示引导页，否则进入主界面 */
	static void openNextPage(SplashActivity activity) {
		GlobalData.menuMode = 0;
		GlobalData.bitmapCache = new HashMap<>();
		activity.startActivity(!CommonUtils.loadFlag("introduce", activity)
				? new Intent(activity, IntroduceActivity.class) : new Intent(activity, TabHostActivity.class));
		// Finishing the splash keeps Back from returning to it.
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash_activity);
		logoView = (ImageView) findViewById(R.id.logo);
		SoftReference<Bitmap> bmpRef = new SoftReference<Bitmap>(BitmapUtil.decodeResource(this, R.drawable.logo));
		logoView.setImageBitmap(bmpRef.get());
		// Initialization failures are only logged, so launch continues to the next screen either
		// way.
		try {
			appContext.init(this);
			//初始化统计sdk
			TCAgent.init(this);
			TCAgent.LOG_ON=false;
		} catch (Exception e) {
			Log.e("SplashActivity", e.toString() + "\r\n");
		}
		ExecutorUtil.execute(new SplashConfigLoader(this));
		android.os.Bundle extra = getIntent().getExtras();
		// A launch that carries "params" goes straight to the recharge detail, skipping the timer.
		if (extra != null && extra.containsKey("params")) {
			Intent in = new Intent(this, RechargeDetailActivity.class);
			// All incoming extras are copied, not just "params".
			in.putExtras(extra);
			this.startActivity(in);
			this.finish();
		} else {
			new SplashTimer(this).start();
		}
	}
	
	@Override
	protected final void initContent() {

	}

}
