/*
 * Lists past charges. Every row read from ChargeHistoryTable goes through parseBillRecord, and
 * only rows that parse to a non-null record are kept. The parsed records and their source rows are
 * held in two parallel lists, both handed to ChargeHistoryAdapter. An image is shown in place of
 * the list when nothing is kept. The history is reloaded on initContent and on every resume, and
 * pause and resume are reported to the statistics SDK.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.ChargeHistoryAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.model.BillRecord;
import com.jalvatia.v4.network.ExceptionLog;

public class TradeHistoryActivity extends CommonActivity {
	private ListView historyList;
	private ImageView emptyView;
	private List<Map<String, String>> rawRecords = null;
	private ArrayList<BillRecord> historyItems;
	/**
	 * Kept index-aligned with historyItems: entry i is the raw row that produced record i.
	 */
	List<Map<String, String>> filteredRecords = new ArrayList<Map<String, String>>();
	protected TradeHistoryItemClickListener itemClickListener = new TradeHistoryItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);
		setHeader(true, getResources().getString(R.string.menu_xwjl), -1);
		historyList = (ListView) findViewById(R.id.historyList);
		historyList.setOnItemClickListener(itemClickListener);
		emptyView = (ImageView) findViewById(R.id.empty_tip);
		showMenuDialog();

	}

	@Override
	protected final void initContent() {
		loadHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadHistory();
		TCAgent.onResume(this);
	}

	private void loadHistory() {
		rawRecords = new ChargeHistoryTable(this).getAll();
		historyItems = new ArrayList<BillRecord>();
		try {
			// Cleared on each load so repeated resumes do not duplicate rows; historyItems is
			// replaced with a new list instead.
			filteredRecords.clear();
			for (int i = 0; i < rawRecords.size(); i++) {
				Map<String, String> record = rawRecords.get(i);
				BillRecord historyItem = parseBillRecord(record, 3, 0);
				if (historyItem != null) {
					filteredRecords.add(record);
					historyItems.add(historyItem);
				}
			}
		} catch (Exception e) {
			Log.e("ChargeHistoryActivity",
					ExceptionLog.stackTraceToString(e));
		}
		// With no parsed records, the previous adapter is left in place and the empty image is
		// shown.
		if (historyItems != null && historyItems.size() > 0) {
			emptyView.setVisibility(View.GONE);
			ChargeHistoryAdapter adapter = new ChargeHistoryAdapter(this,
					historyItems, filteredRecords);
			historyList.setAdapter(adapter);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

}
