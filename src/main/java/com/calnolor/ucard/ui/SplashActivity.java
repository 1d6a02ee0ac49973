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

public class SplashActivity extends CommonActivity {
	
	private ImageView logoView;

	/** 重置缓存状态，首次进入显示引导页，否则进入主界面 */
	static void openNextPage(SplashActivity activity) {
		com.jalvatia.v4.aq.b.h = 0;
		com.jalvatia.v4.aq.b.d = new HashMap<>();
		activity.startActivity(!com.jalvatia.v4.as.l.a("introduce", activity)
				? new Intent(activity, IntroduceActivity.class) : new Intent(activity, TabHostActivity.class));
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash_activity);
		logoView = (ImageView) findViewById(R.id.logo);
		// Only a soft reference is kept, so the bitmap can be reclaimed once the image view no
		// longer holds it.
		SoftReference<Bitmap> bmpRef = new SoftReference<Bitmap>(com.jalvatia.v4.as.b.a(this, R.drawable.logo));
		logoView.setImageBitmap(bmpRef.get());
		// A failure in app or analytics setup is only logged, so startup still continues.
		try {
			appContext.init(this);
			//初始化统计sdk
			TCAgent.init(this);
			TCAgent.LOG_ON=false;
		} catch (Exception e) {
			Log.e("SplashActivity", e.toString() + "\r\n");
		}
		com.jalvatia.v4.as.i.a(new SplashConfigLoader(this));
		android.os.Bundle extra = getIntent().getExtras();
		// A launch that carries "params" clears the cached recharge detail and goes straight to
		// it, skipping the timer.
		if (extra != null && extra.containsKey("params")) {
			appContext.rechargeDetail=null;
			Intent in = new Intent(this, RechargeDetailActivity.class);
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
