package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class AwardRecordActivity extends CommonActivity {

	ListView recordList;

	ArrayList<com.jalvatia.v4.ar.a_2> records;

	ImageView iconView;

	BaseAdapter recordAdapter;

	Handler handler = new AwardRecordHandler(this);

	/**
	 * Shows progress and loads records on a background worker. The handler receives the result.
	 */
	private void loadRecords() {
		showProgress(getResources().getString(R.string.loading));
		AwardRecordLoader loader = new AwardRecordLoader(this);
		com.jalvatia.v4.as.i.a(loader);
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
