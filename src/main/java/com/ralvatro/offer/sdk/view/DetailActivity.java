/*
 * Builds its whole screen in code: a vertical LinearLayout inside a ScrollView, filled from the
 * WallInfo extra in a fixed order. The button's label depends on whether the package is installed
 * when the activity is created. DetailDownloadClickListener reads the wallInfo field, so that
 * field must be set before the button exists.
 */
package com.ralvatro.offer.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvatro.offer.sdk.util.PackageUtil;
import com.ralvatro.offer.sdk.widget.WallInfo;

/**
 * An ad's details (extra "wallInfo"; "adType" 4 banner, 5 interstitial): title, the lines of
 * its description, its points, its size, and a button that downloads or opens the app.
 */
public class DetailActivity extends Activity {
	WallInfo wallInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wallInfo = (WallInfo) getIntent().getParcelableExtra("wallInfo");
		// Without the extra there is nothing to show, so the activity closes at once.
		if (wallInfo == null) {
			finish();
			return;
		}
		setTitle(wallInfo.title);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addText(layout, wallInfo.title, 20);
		if (wallInfo.generalInfo != null) {
			addText(layout, wallInfo.generalInfo.wall_left_first, 14);
			addText(layout, wallInfo.generalInfo.wall_left_second, 14);
			addText(layout, wallInfo.generalInfo.wall_desc, 16);
		}
		addText(layout, wallInfo.score_msg, 16);
		addText(layout, "大小：" + (wallInfo.resourceSize / 1024) + " KB", 14);
		Button button = new Button(this);
		button.setText(PackageUtil.isInstalled(this, wallInfo.packageName) ? "打开" : "免费下载");
		button.setOnClickListener(new DetailDownloadClickListener(this));
		layout.addView(button);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
	}

	private void addText(LinearLayout layout, String text, int size) {
		// Null, empty and the literal text "null" are skipped, so absent fields leave no blank
		// row.
		if (text != null && text.length() > 0 && !"null".equals(text)) {
			TextView view = new TextView(this);
			view.setText(text);
			view.setTextSize(size);
			// These padding values are in pixels, not dp.
			view.setPadding(16, 8, 16, 8);
			layout.addView(view);
		}
	}
}
