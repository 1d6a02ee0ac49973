/*
 * Help page that shows one feature description chosen by the int extra type, which defaults to 0.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.calnolor.ucard.R;

/**
 * 帮助中心的功能介绍：extra "type" 0-2 选择介绍的内容
 */
public class UcardSummaryActivity extends CommonActivity {

	@Override
	protected final void initContent() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ucard_summary);
		int type = getIntent().getIntExtra("type", 0);
		// type indexes two parallel string arrays, titles and texts; a value outside their length
		// throws ArrayIndexOutOfBoundsException.
		setHeader(true, getResources().getStringArray(R.array.ucard_summary_titles)[type], -1);
		TextView summaryText = (TextView) findViewById(R.id.summary_text);
		summaryText.setText(getResources().getStringArray(R.array.ucard_summary_texts)[type]);
		showMenuDialog();
	}
}
