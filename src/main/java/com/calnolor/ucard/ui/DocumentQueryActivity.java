/*
 * Shows bill records. onCreate displays a progress message and queues DocumentQueryLoader on
 * ExecutorUtil, while DocumentQueryHandler, the list click listener and the static helpers act on
 * this activity's fields. dataReady starts false and markLoaded sets it, so initContent reloads
 * only after a first load has been marked done. updateEmptyView shows the placeholder image
 * according to the size of items, and isOwnSale checks one record's stored request params against
 * the logged-in member.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.model.BillRecord;
import com.jalvatia.v4.update.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class DocumentQueryActivity extends CommonActivity {
	ListView listView;
	ImageView emptyView;
	ArrayList<BillRecord> items;
	boolean dataReady;
	private final int loadRequestCode = 1048593;
	private final int refreshRequestCode = 1048594;
	Handler handler  = new DocumentQueryHandler(this);
	
	List<Map<String,String>> cachedRows = null;
	
	static void markLoaded(DocumentQueryActivity activity) {
		activity.dataReady = true;
	}
	
	/**
	 * 判断该单据是否为当前登录账号的销售记录。
	 */
	static boolean isOwnSale(DocumentQueryActivity activity, Map map) {
		// Rebuilds the request params from the record map through
		// ChargeHistoryTable.resolveParams. A missing saleType reads as 3, so such a record is not
		// counted.
		RequestParams saleParams = RequestParams.parse(ChargeHistoryTable.resolveParams(map));
		return saleParams.getIntValue("saleType", 3) == 2
				&& saleParams.getValue("loginAccount").equals(activity.appContext.memberInfo.getLoginAccount());
	}
	
	private void loadRecords() {
		showProgress(getResources().getString(R.string.msg_loading));
		ExecutorUtil.execute(new DocumentQueryLoader(this));
	}
	
	static void updateEmptyView(DocumentQueryActivity activity) {
		// items must already be set; an empty list shows the placeholder image and hides nothing.
		if ( activity.items.size() > 0 ) {
			activity.emptyView.setVisibility(View.GONE);
		}
		else {
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_query);
		setHeader(true, getResources().getString(R.string.title_document_query), 0);
		initHeader();
		listView = (ListView)findViewById(R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setDivider(null);
		emptyView = (ImageView)findViewById(R.id.image);
		// Stays false until markLoaded runs, so initContent does not start a second load before
		// the first one is marked done.
		dataReady = false;
		loadRecords();
		showMenuDialog();
	}

	List<Map<String, String>> rows = new ArrayList<Map<String,String>>();

	@Override
	protected final void initContent() {
		if ( dataReady ) {
			loadRecords();
		}
	}
	
	/**
	 * Initialised at construction, so it already exists when onCreate registers it on the list.
	 */
	protected DocumentQueryItemClickListener itemClickListener = new DocumentQueryItemClickListener(this);
}
