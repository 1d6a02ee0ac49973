/*
 * Shows a list of charge records. onCreate builds the screen, binds the list and the header image,
 * then calls loadHistory, which shows a progress dialog and runs a MemberTradeHistoryLoadTask on
 * ExecutorUtil; initContent reruns the same load. The task and the handler both receive this
 * activity, and the fields they can reach (listView, tradeRecords, adapter) are package-private.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.TransactionAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import com.jalvatia.v4.charge.ChargeOrder;
import com.jalvatia.v4.update.ExecutorUtil;

/**
 * 充值记录
 */
@SuppressLint("HandlerLeak")
public class MemberTradeHistoryActivity extends CommonActivity {
	ListView listView;
	ImageView headerImage;
	ArrayList<ChargeOrder> tradeRecords;
	TransactionAdapter adapter; 	
	Handler handler = new MemberTradeHistoryHandler(this);

	/** First day of the previous month, formatted as a timestamp. */
	static String getLastMonthStart() {
		Calendar calendar = Calendar.getInstance();
		// Date(int,int,int) takes years since 1900 and a zero-based month, so January and February
		// borrow a year before the decrement: January 0 becomes 12 then 11, giving December 1 of
		// the previous year; February 1 becomes 13 then 12, which Date rolls over to January 1 of
		// the current year, at midnight.
		int year = calendar.get(Calendar.YEAR) - 1900;
		int month = calendar.get(Calendar.MONTH);
		if (month <= 1) {
			year--;
			month += 12;
		}
		Date date = new Date(year, --month, 1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}
	
	@Override
	protected final void initContent() {
		loadHistory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_transaction_view);
		setHeader(true,this.getResources().getString(R.string.card_charge_history), 0);
		listView=(ListView)this.findViewById(R.id.lvTradeHistory);
		headerImage = (ImageView) this.findViewById(R.id.theardLayer);
		loadHistory();
		showMenuDialog();
	}
	
	private void loadHistory() {
		showProgress(this.getResources().getString(R.string.nodevice));
		ExecutorUtil.execute(new MemberTradeHistoryLoadTask(this));
	}
}
