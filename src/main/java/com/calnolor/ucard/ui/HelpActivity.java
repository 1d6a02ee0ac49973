/*
 * Shows a help screen with six summary entries. onClick ignores repeated taps reported by
 * CommonUtils.isDoubleClick. For the first three entries it opens UcardSummaryActivity with a
 * "type" extra of 0, 1 or 2, and taps on the other three reach the default branch and start
 * nothing.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnolor.ucard.R;
import com.jalvatia.v4.update.CommonUtils;

public class HelpActivity extends CommonActivity implements View.OnClickListener {
	private LinearLayout firstSummaryItem;
	private LinearLayout secondSummaryItem;
	private LinearLayout thirdSummaryItem;
	private LinearLayout fourthItem;
	private LinearLayout fifthItem;
	private LinearLayout sixthItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setHeader(true, getResources().getString(R.string.title_help), -1);
		firstSummaryItem = (LinearLayout)findViewById(R.id.feature_summary_1);
		// Every entry, the fourth to sixth included, uses this activity as its click listener.
		firstSummaryItem.setOnClickListener(this);
		secondSummaryItem = (LinearLayout)findViewById(R.id.feature_summary_2);
		secondSummaryItem.setOnClickListener(this);
		thirdSummaryItem = (LinearLayout)findViewById(R.id.feature_summary_3);
		thirdSummaryItem.setOnClickListener(this);
		fourthItem = (LinearLayout)findViewById(R.id.feature_summary_4);
		fourthItem.setOnClickListener(this);
		fifthItem = (LinearLayout)findViewById(R.id.feature_summary_5);
		fifthItem.setOnClickListener(this);
		sixthItem = (LinearLayout)findViewById(R.id.feature_summary_6);
		sixthItem .setOnClickListener(this);
		showMenuDialog();
	}
        
    @Override
    protected final void initContent() {
    }

	@Override
	public void onClick(View v) {
		// When isDoubleClick returns true, the tap ends here and opens no screen.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		// The three cases differ only in the type value they pass, so entry one sends 0 and entry
		// three sends 2.
		switch (v.getId()) {
		case R.id.feature_summary_1:
			Intent intent = new Intent(HelpActivity.this, UcardSummaryActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;

		case R.id.feature_summary_2:
			Intent intent1 = new Intent(HelpActivity.this, UcardSummaryActivity.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
			
		case R.id.feature_summary_3:
			Intent intent2 = new Intent(HelpActivity.this, UcardSummaryActivity.class);
			intent2.putExtra("type", 2);
			startActivity(intent2);
			break;		
		default:
			break;
		}
		
	}

}
