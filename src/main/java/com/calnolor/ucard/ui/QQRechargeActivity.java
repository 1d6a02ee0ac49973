/*
 * Shows the list of QQ charge products and opens QQRechargeDetailActivity for the tapped one. The
 * items come from appContext.qqList when it is cached and non-empty, or else from a background
 * GameListFetchTask. populateList refills, in place, the single items list that the adapter was
 * built with. A null list shows a load-failure toast and leaves the list empty.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.IconListAdapter;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.charge.QqChargeItem;
import com.jalvatia.v4.charge.QqChargeList;
import com.jalvatia.v4.update.ExecutorUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public class QQRechargeActivity extends CommonActivity implements
		AdapterView.OnItemClickListener {
	
	@SuppressLint("HandlerLeak")
	Handler handler = new QQRechargeHandler(this);
	
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * The same list instance is shared with the IconListAdapter created in onCreate, so it must be
	 * changed in place and not replaced.
	 */
	private List<QqChargeItem> items;

	/**
	 * Static package-level entry that lets code holding the activity fill the list.
	 */
	static void showChargeList(QQRechargeActivity activity, QqChargeList listVO) {
		activity.populateList(listVO);
	}

	private void populateList(QqChargeList listVO) {
		// Clearing instead of replacing keeps the adapter pointing at the live list.
		if (items == null) {
			items = new ArrayList<QqChargeItem>();
		} else {
			items.clear();
		}
		if (listVO != null) {
			for (int i = 0; i < listVO.getItems().size(); i++) {
				QqChargeItem originItem = (QqChargeItem) listVO.getItems().get(i);
				// Each item is copied through the QqChargeItem constructor instead of sharing the
				// source objects.
				items.add(new QqChargeItem(originItem));
			}
		} else {
			Toast.makeText(QQRechargeActivity.this,
							"数据加载失败,请检查网络或稍后请重试...",
							Toast.LENGTH_SHORT).show();
		}
		// Called on both paths, so a failed load also refreshes the view to an empty list.
		adapter.notifyDataSetChanged();

	}
	
	private void fetchData(boolean fromCache) {
		try {
			// Here true forces a fetch; false uses the cache if it has at least one item.
			if (fromCache == true || appContext.qqList == null
					|| appContext.qqList.getItems().size() == 0) {
				showProgress(getResources().getString(R.string.data_loading));
				ExecutorUtil.execute(new GameListFetchTask(this, fromCache));
			} else {
				populateList(appContext.qqList);
			}
		} catch (Exception e) {
			Log.e("ChargeQQActivity", ExceptionLog.stackTraceToString(e));
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("处理出错！").setPositiveButton(this.getResources().getString(R.string.ok), null).show();
		}
	}	

	@Override
	protected final void initContent() {
		// Passing true forces a refresh from the network.
		fetchData(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_recharge);
		items = new ArrayList<QqChargeItem>();
		setHeader(true, getResources().getString(R.string.label_recharge_qq), 0);

		listView = (ListView) findViewById(R.id.qqList);
		// items must exist before the adapter is created, which is why it is allocated above.
		adapter = new IconListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The first load prefers the cached list.
		fetchData(false);
		showMenuDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(QQRechargeActivity.this,
				QQRechargeDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail screen reads "money" as comma-separated values and "amounts" as the matching
		// labels, aligned by index.
		bundle.putString("title", items.get(position).getName());
		bundle.putString("money", items.get(position).getPrices());
		// Logs a click event to TCAgent with the item name.
		TCAgent.onEvent(this, "Click_Event_Qq",items.get(position).getName());
		bundle.putString("code", items.get(position).getCode());
		bundle.putStringArray("amounts", items.get(position).getLabels());
		intent.putExtras(bundle);
		startActivity(intent);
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
