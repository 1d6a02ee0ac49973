/*
 * Shows the member's award records in a list. Loading runs through AwardRecordLoader on a
 * background executor after a loading progress is shown; AwardRecordHandler receives this
 * activity. onCreate loads once and initContent triggers the same load. TCAgent tracking is tied
 * to onPause and onResume.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import com.jalvatia.v4.charge.AwardRecord;
import com.jalvatia.v4.update.ExecutorUtil;

public class AwardRecordActivity extends CommonActivity {

	ListView recordList;

	ArrayList<AwardRecord> records;

	ImageView iconView;

	BaseAdapter recordAdapter;

	Handler handler = new AwardRecordHandler(this);

	private void loadRecords() {
		showProgress(getResources().getString(R.string.loading));
		AwardRecordLoader loader = new AwardRecordLoader(this);
		ExecutorUtil.execute(loader);
	}

	@Override
	protected final void initContent() {
		loadRecords();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_record);
		setHeader(true, getResources().getString(R.string.title_award_list), 0);
		recordList = (ListView) findViewById(R.id.record_list);
		iconView = (ImageView) findViewById(R.id.record_icon);
		// Layout views are looked up before loading, so they exist when results arrive.
		loadRecords();
		showMenuDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
}
