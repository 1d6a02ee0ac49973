/*
 * Lists locally stored charge records so that the user can pick a bill number. onCreate reads
 * every row from ChargeHistoryTable and converts each one with parseBillRecord. Only rows that
 * convert are shown through RecordAdapter, and taps go to BillNoItemClickListener.
 */
package com.calnolor.ucard.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.RecordAdapter;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.model.BillRecord;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.ActivityCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseBillNoActivity extends CommonActivity {
	private ListView listView;
	private ImageView emptyView;
	private List<Map<String, String>> records = null;
	/**
	 * Filled in step with products, so list position i maps back to the raw record map at index i.
	 */
	List<Map<String, String>> validRecords = new ArrayList<Map<String, String>>();
	private ArrayList<BillRecord> products;
	protected BillNoItemClickListener itemClickListener = new BillNoItemClickListener(this);

	@Override
	protected final void initContent() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.register(this);
		setContentView(R.layout.choose_billno_layout);
		setHeader(true, getResources().getString(R.string.title_choose_billno),-1);
		
		listView = (ListView)findViewById(2131230774);
		listView.setDivider(null);
		emptyView = (ImageView)findViewById(2131230773);
		
		ChargeHistoryTable recordLoader = new ChargeHistoryTable(this);
		records = recordLoader.getAll();
		// With no stored records, the empty image is shown and no adapter is set, but the click
		// listener is still attached below.
		if(records.size() <= 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
			products = new ArrayList<BillRecord>();
			try {
				validRecords.clear();
				for(int i=0; i<records.size(); i++) {
					Map<String,String> map = records.get(i);
					// Rows for which parseBillRecord returns null are left out of both lists. An
					// exception stops the loop but keeps the rows already added, and the adapter
					// is still set.
					BillRecord product = parseBillRecord(map, 3, 0);
					if(product != null){
						validRecords.add(map);
						products.add(product);
					}
				}
			} catch (Exception e) {
				Log.e("ChargeHistoryActivity", ExceptionLog.stackTraceToString(e));
			}
			
			RecordAdapter adapter = new RecordAdapter(this,products);
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(itemClickListener);
		showMenuDialog();
	}
	
}
