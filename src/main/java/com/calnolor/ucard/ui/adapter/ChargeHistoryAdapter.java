/*
 * Lists charge history records and lets the user re-query the server for any record whose status
 * is not 1. Rows are drawn from orders, while listItems holds the stored record maps that a
 * refresh reads by the same index, so the two lists must stay aligned position by position. A
 * refresh shows a cancelable progress dialog and runs a BillQueryTask on the executor.
 * PaymentResultHandler then saves the new result and updates the row. Cancelling the dialog only
 * sets a flag that stops the task's reply from being posted.
 */
package com.calnolor.ucard.ui.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.model.BillRecord;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public final class ChargeHistoryAdapter extends BaseAdapter {
	/**
	 * Holder of the row currently being bound; it is reassigned on each getView call.
	 */
	private ChargeHistoryHolder holder;
	Context context;
	/**
	 * Drives getCount, getItem and every row's contents.
	 */
	ArrayList<BillRecord> orders;
	private ChargeHistoryTable recordStore = null;
	List<Map<String, String>> records = null;
	/**
	 * Store maps indexed like orders; startPayment reads listItems.get(position) for the clicked
	 * row.
	 */
	List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
	RequestParams cardInfo;
	
	/**
	 * Handles messages 33 and 34 posted by BillQueryTask, and runs them on the thread whose looper
	 * it binds to when the adapter is built.
	 */
	Handler resultHandler =new PaymentResultHandler(this);
	
	
	/**
	 * Written by the worker thread and read by PaymentResultHandler after message 33 arrives.
	 */
	JSONObject billResult;
	protected ProgressDialog progressDialog = null;
	/**
	 * Each startPayment resets it to false, and ProgressCancelListener sets it to true;
	 * BillQueryTask checks it before posting.
	 */
	protected boolean cancelled = false;
	protected DialogInterface.OnCancelListener cancelListener  =  new ProgressCancelListener(this);
	String errorMessage;
	
	/**
	 * record_id of the row being refreshed; the handler parses it as a long to update the store.
	 */
	String recordId;
	private Map<String ,String> currentRecord;
	String resultData;
	
 
	public ChargeHistoryAdapter (Context context, ArrayList<BillRecord> objs) {
		this.context = context;
		this.orders = objs;
		
		// If getAll returns null, records.size() throws inside the try below, and the exception is
		// only logged, leaving listItems empty.
		recordStore =  new ChargeHistoryTable(context);
		
		if(recordStore!=null){
			records = recordStore.getAll();
			try {
				listItems.clear();
				for (int i = 0; i < records.size(); i++) {
					Map<String, String> record = records.get(i);
					listItems.add(record);
				}
			} catch (Exception e) {
				Log.e("ChargeHistoryActivity",ExceptionLog.stackTraceToString(e));
			}
		}
		
	}
	
	/**
	 * As above, but listItems holds the given store records, the ones the orders were parsed from,
	 * so that a row's refresh queries that row's bill.
	 */
	public ChargeHistoryAdapter (Context context, ArrayList<BillRecord> objs, List<Map<String, String>> rows) {
		this(context, objs);
		// Replaces the rows loaded by the delegated constructor with the caller's rows; the store
		// is still read there, but that result is discarded.
		listItems.clear();
		listItems.addAll(rows);
	}

	/**
	 * Does nothing when no dialog was ever shown or when it is no longer showing.
	 */
	protected final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * BillQueryTask reads these adapter fields instead of taking its own copy, so they must be set
	 * before the task is submitted. A second call while a task is still running overwrites them
	 * for both tasks.
	 */
	protected final void startPayment(int position) {
		currentRecord = listItems.get(position);
		recordId = currentRecord.get("record_id");
		cardInfo = RequestParams.parse(ChargeHistoryTable.resolveParams(currentRecord));
		// 充值结果显示
		resultData = currentRecord.get("result_data");
		String statusHint = context.getResources().getString(2131296344);
		cancelled = false;
		// Indeterminate and cancelable; a cancel runs cancelListener.
		progressDialog = ProgressDialog.show(context, "", statusHint, false, true, cancelListener);
		ExecutorUtil.execute(new BillQueryTask(this,position));
	}

	public final int getCount() {
		return orders.size();
	}

	public final Object getItem(int position) {
		return orders.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Every view's text and visibility is set on each call, both ways, because a recycled row
	 * still carries the previous row's state.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(2130903112,
					null);
			
			holder = new ChargeHistoryHolder();
			holder.refreshIcon = (ImageView) convertView.findViewById(2131231127);
			holder.titleView = (TextView) convertView.findViewById(2131231126);
			holder.timeView = (TextView) convertView.findViewById(2131231139);
			holder.resultView = (TextView) convertView.findViewById(2131231141);
			holder.payTypeView = (TextView) convertView.findViewById(2131231134);
			holder.accountLabelView = (TextView) convertView.findViewById(2131231136);
			holder.accountView = (TextView) convertView.findViewById(2131231137);
			holder.orderLabelView = (TextView) convertView.findViewById(2131231138);
			holder.resultLabelView = (TextView) convertView.findViewById(2131231140);
			holder.productLabelView = (TextView) convertView.findViewById(2131231128);
			holder.productView = (TextView) convertView.findViewById(2131231129);
			holder.rechargeAccountView = (TextView) convertView.findViewById(2131231131);
			holder.cardCodeView = (TextView) convertView.findViewById(2131231133);
			
			holder.rechargeAccountLayout = (LinearLayout) convertView.findViewById(2131231130);
			holder.cardCodeLayout = (LinearLayout) convertView.findViewById(2131231132);
			holder.accountLayout = (LinearLayout) convertView.findViewById(2131231135);
			convertView.setTag(holder);
		} else {
			holder = (ChargeHistoryHolder) convertView.getTag();
		}
		
		BillRecord g = orders.get(position);
		holder.titleView.setText(g.getTime());
		holder.timeView.setText(g.getBillNo());
		
		int orderKind = g.getStatus();
		// Status 1 hides the refresh icon. Any other status gets a fresh listener holding this
		// position, so a recycled icon refreshes the row it now shows.
		if(orderKind==1) {
			holder.refreshIcon.setVisibility(View.GONE);
			
		} else {
			holder.refreshIcon.setVisibility(View.VISIBLE);
			holder.refreshIcon.setOnClickListener(new ItemClickListener(this,g,position));
		}
		holder.resultView.setText(JsonUtil.statusText(orderKind));
		int type = g.getSaleType();
		// Sale types 3 and 2 get their own labels. Type 0 then chooses the bank-card label when
		// pay type is 2 and the default otherwise. Every other type keeps the default, so type 0
		// with pay type 2 shows 银行卡支付.
		String payType;
		if(type==3){
			payType="骏卡支付";
		}else if(type==2){
			payType="会员J点支付";
		}else{
			payType="汇付宝支付";
		}
		
		if(type==0){
			if(g.getPayType()==2){
				payType = "银行卡支付";
			}else{
				payType = "汇付宝支付";
			}
		}
		holder.payTypeView.setText(payType);
		// The paying-account row is shown only for sale types 3 and 2.
		if(type==3){
			holder.accountLabelView.setText("骏卡卡号 ：");
			holder.accountLayout.setVisibility(View.VISIBLE);
		}else if(type==2){
			holder.accountLabelView.setText("会员账号 ：");
			holder.accountLayout.setVisibility(View.VISIBLE);
		}else{
			holder.accountLayout.setVisibility(View.GONE);
		}
		int t = g.getUseType();
		// Use type 1 gets the 提卡 labels, and every other value gets the 充值 labels.
		if(t==1){
			holder.orderLabelView.setText("提卡单号 ：");
			holder.resultLabelView.setText("提卡结果 ：");
		}else{
			holder.orderLabelView.setText("充值单号 ：");
			holder.resultLabelView.setText("充值结果 ：");
		}
		holder.productView.setText(g.getValue());
		
		String productType = g.getType();
		String ch = "充值游戏 ：";
		// Phone and qq checks come before use type 1, so a "qq" record with use type 1 still gets
		// the QQ label. equals is called on the type, so a null type throws here.
		if(productType.equals("phone")){
			ch = "话费充值 ：";
		}else if(productType.equals("qq")){
			ch = "QQ充值 ：";
		}else if(t==1){
			ch = "提卡游戏 ：";
		}
		holder.productLabelView.setText(ch);
		holder.accountView.setText(g.getPayAccount());
		//qq帐号 或者手机号码
		String porductValue = g.getAccount();
		if(porductValue!=null){
			holder.rechargeAccountLayout.setVisibility(View.VISIBLE);
			holder.rechargeAccountView.setText(porductValue);
		}else{
			holder.rechargeAccountLayout.setVisibility(View.GONE);
		}
		
		// Joins region, server and role with "-" and skips nulls, so "R1", null, "X" gives "R1-X".
		// The row is hidden when the joined text is empty.
		String recordCode = g.getRegion();
		String recordCard = g.getServer();
		String recordPwd = g.getRole();
		StringBuilder builder = new StringBuilder();
		if(recordCode != null){
			builder.append(recordCode);
		}
		if(recordCard != null){
			if(builder.length()>0){
				builder.append("-");
			}
			builder.append(recordCard);
		}
		if(recordPwd != null){
			if(builder.length()>0){
				builder.append("-");
			}
			builder.append(recordPwd);
		}
		//提卡码  
		
		String strCode = builder.toString();
		if(strCode.length()>0){
			holder.cardCodeLayout.setVisibility(View.VISIBLE);
			holder.cardCodeView.setText(builder.toString());
		}else{
			holder.cardCodeLayout.setVisibility(View.GONE);
		}
		

		return convertView;
	}

}
