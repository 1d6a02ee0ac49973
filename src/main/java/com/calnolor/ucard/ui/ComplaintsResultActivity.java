/*
 * Shows the outcome of a complaint. onCreate parses the record id, request params, charge result,
 * complaint result and complaint params from the intent extras. showResult then turns them into
 * label/value CardItem rows, and fillItems inflates one row view per item into infoLayout, plus
 * extraInfoLayout when a charge result exists. showResult copies the complaint's billStatus into
 * the field of the same name, and onCreate queues ComplaintsResultLoader through initContent only
 * while that status is 0. When requestSave has set saveRequested and the status is nonzero, the
 * complaint JSON is written to the local complaint table.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeComplainTable;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.ActivityCollector;
import com.jalvatia.v4.update.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ComplaintsResultActivity extends CommonActivity {
	/**
	 * Local record id from the "recid" extra; Bundle.getLong gives 0 when the key is missing.
	 * showResult uses it as the key for the stored complaint.
	 */
	private long recordId = 0;
	/**
	 * Last status parsed by showResult. Status 0 makes onCreate start initContent and sets the
	 * header's third argument to 0; any other value sets it to -1.
	 */
	private int billStatus = 0;
	/**
	 * Set only through requestSave. showResult saves only when this flag is true and the complaint
	 * status is nonzero.
	 */
	boolean saveRequested = false;
	/**
	 * Optional charge result. When it is null, showResult neither fills extraInfoLayout nor
	 * changes extraSection's visibility.
	 */
	private JSONObject chargeResult = null;
	/**
	 * Server reply holding billStatus, billNo and an optional dealNote. If it is null or lacks a
	 * key, the first try block in showResult ends early.
	 */
	JSONObject complaintResult = null;
	/**
	 * Complaint request fields (note, mob, ct, appeal, prov and the per-type fields) that are
	 * shown back to the user.
	 */
	JSONObject complaintParams = null;
	String extraText = "";
	
	private LinearLayout infoLayout = null;
	private LinearLayout extraInfoLayout = null;
	private List<CardItem> items = null;
	private CardItem currentItem = null;
	private TextView statusText = null;
	private TextView titleText = null;
	private TextView secondStatusText = null;
	private LinearLayout extraSection;
	/**
	 * 将一群处理过的CardItem对象填充到容器
	 * @param container
	 * @param items
	 */
	private void fillItems(LinearLayout container, List<CardItem> items) {
		// A null list leaves the container's current rows in place; an empty list clears them.
		if ( items == null ) return;
		container.removeAllViews();
		LayoutInflater inflater=LayoutInflater.from(this);
		View itemView = null;
		for ( int i=0; i<items.size(); ++i ) {
			// With no parent given, the row root's layout attributes are dropped and addView
			// supplies the container's default params.
			itemView = inflater.inflate(R.layout.charge_result_row, null);
			TextView labelText = (TextView)itemView.findViewById(R.id.label);
			TextView valueText = (TextView)itemView.findViewById(R.id.text);
			View line = itemView.findViewById(R.id.bottom_line);

			CardItem item = items.get(i);
			labelText.setText(item.getLabel());
			valueText.setText(item.getValue());
			
			// Only the last row hides its bottom line, so three items show two dividers.
			if ( i ==  items.size()-1 )line.setVisibility(View.GONE);
			container.addView(itemView);
		}
	}
	
	/**
	 * 显示这个投诉所得到的结果。
	 */
	final void showResult() {
		// A fresh list on every call keeps rows from an earlier run from piling up.
		items = new ArrayList<CardItem>();
		int billStatus = 0;
		String billNo = "";
		String dealNote = "";
		String mob = "";
		String note = "";
		// -1 means no complaint type was read. The appeal and prov block below is then skipped.
		int ct = -1;
		
		try {
			boolean saveNeeded = false;
			JSONObject jObject = complaintResult;
			billStatus = jObject.getInt("billStatus");
			billNo = jObject.getString("billNo");
			dealNote = JsonUtil.getStringOrNull(jObject, "dealNote");
			
			this.billStatus = billStatus;
			
			note = (JsonUtil.getStringOrNull(complaintParams, "note"));
			mob = (JsonUtil.getStringOrNull(complaintParams, "mob"));
			ct = JsonUtil.getIntOrDefault(complaintParams, "ct", -1);
			
			// Saving needs both a request and a nonzero status: saveRequested true with billStatus
			// 0 stores nothing.
			if ( saveRequested ) saveNeeded = true;
			if ( billStatus == 0 ) saveNeeded = false;
			if ( saveNeeded ) {
				new ChargeComplainTable(this).updateComplain(recordId, complaintResult.toString(), billStatus);
				ChargeHistoryTable.enabled = true;
			}
		}
		catch(Exception e) {
			Log.e("ChargeComplainInfoActivity", ExceptionLog.stackTraceToString(e));
		}
		
		statusText.setText(JsonUtil.statusText(billStatus));
		// The processing-note row comes first, and only when dealNote is non-empty.
		if ( dealNote != null && dealNote.length() > 0 ) {
			currentItem = new CardItem();
			currentItem.setLabel("处理信息 ：");
			currentItem.setValue(dealNote);
			items.add(currentItem);
		}
		
		currentItem = new CardItem();
		currentItem.setLabel("投诉单号 ：");
		currentItem.setValue(billNo);
		items.add(currentItem);
		
	
		currentItem = new CardItem();
		currentItem.setLabel("投拆信息 ：");
		currentItem.setValue(note);
		items.add(currentItem);
		
		currentItem = new CardItem();
		currentItem.setLabel("投拆电话 ：");
		currentItem.setValue(mob);
		items.add(currentItem);
		
		
	
		currentItem = new CardItem();
		currentItem.setLabel("投诉类型 ：");
		// ct values 1, 2 and 3 choose their own labels. Any other value, including -1, shows the
		// default 单据号投诉.
		String complaintType = "单据号投诉";
		if ( ct == 1 ) {
			complaintType = "骏卡卡号卡密投诉";
		}else if ( ct == 2 ){
			complaintType = "会员账号投诉";
		}else if ( ct == 3 ){
			complaintType = "刮花卡投诉";
		}
		currentItem.setValue(complaintType);
		items.add(currentItem);
		
		if ( this.billStatus == 0 ) {
			setHeader(true, getResources().getString(R.string.title_complains_result), 0);
		}
		else {
			setHeader(true, getResources().getString(R.string.title_complains_result), -1);
		}
	
		// getString throws when appeal, realName, ucardNo or the type-2 loginAccount is missing.
		// That drops the rest of this block, though rows already added stay in items. optString
		// gives "" for prov and for the type-3 loginAccount.
		if ( ct != -1 ){
			JSONObject body = complaintParams;
			try {
				String appeal = body.getString("appeal");
				
				currentItem = new CardItem();
				currentItem.setLabel("处理方式 ：");
				currentItem.setValue(appeal);
				items.add(currentItem);
				currentItem = new CardItem();
				currentItem.setLabel("买卡地点 ：");
				currentItem.setValue( body.optString("prov"));
				items.add(currentItem);
				
				//卡密
				if ( ct == 1 ){
					System.out.println(body);
					
					currentItem = new CardItem();
					currentItem.setLabel("姓名 ：");
					currentItem.setValue( body.getString("realName"));
					items.add(currentItem);
					
					currentItem = new CardItem();
					
					currentItem.setLabel("投诉卡号 ：");
					currentItem.setValue( body.getString("ucardNo"));
					items.add(currentItem);
				
					
				}else if ( ct == 2 ){//账号
					currentItem = new CardItem();
					currentItem.setLabel("会员账号 ：");
					currentItem.setValue( body.getString("loginAccount"));
					items.add(currentItem);
				}else if ( ct == 3 ){//刮花
					
					currentItem = new CardItem();
					currentItem.setLabel("会员账号 ：");
					currentItem.setValue( body.optString("loginAccount"));
					items.add(currentItem);
					
					currentItem = new CardItem();
					currentItem.setLabel("姓名 ：");
					currentItem.setValue( body.getString("realName"));
					items.add(currentItem);
					
					currentItem = new CardItem();
					currentItem.setLabel("刮花卡卡号 ：");
					currentItem.setValue( body.getString("ucardNo"));
					items.add(currentItem);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			
			
			
		}
		
		
		// The complaint rows are drawn before items is replaced for the charge section.
		fillItems(infoLayout, items);
		if ( chargeResult != null ) {
			// If buildDetailItems returns null, the charge rows are skipped but extraSection is
			// still shown, and fillItems then leaves extraInfoLayout untouched.
			items = buildDetailItems(this.params);
			JSONObject jObject = chargeResult;
			if ( items != null ) {
				int chargeStatus = 0;
				String chargeBillNo = "";
				String chargeDealNote = "";
				try {
					chargeStatus = jObject.getInt("billStatus");
					
					chargeBillNo = jObject.getString("billNo");
					chargeDealNote = JsonUtil.getStringOrNull(jObject, "dealNote");
					String cardData = jObject.has("cardData") ? jObject.getString("cardData") : "";
				
					if ( cardData.length() > 0 ) {
						cardData.replace("\r", "").replace("\n", "<br>");
					}
				}
				catch(Exception e) {
					Log.e("", ExceptionLog.stackTraceToString(e));
				}
				// The same use-type label prefixes both the section title and the bill-number
				// label.
				String kind = getUseTypeLabel();
				titleText.setText(kind + "结果 ：");
				secondStatusText.setText(JsonUtil.statusText(chargeStatus));
				currentItem = new CardItem();
				currentItem.setLabel(kind + "单号 ：");
				currentItem.setValue(chargeBillNo);
				items.add(currentItem);
				if ( chargeDealNote != null && chargeDealNote.length() > 0 ) {
					currentItem = new CardItem();
					currentItem.setLabel("备注信息 ：");
					currentItem.setValue(chargeDealNote);
					items.add(currentItem);
				}
			}
			extraSection.setVisibility(View.VISIBLE);
			fillItems(extraInfoLayout, items);
		}
	}

	/**
	 * 标记结果需要保存到本地记录。
	 */
	static void requestSave(ComplaintsResultActivity activity) {
		// The flag is read only by showResult, so it affects the next call of that method.
		activity.saveRequested = true;
	}

	/**
	 * This field is created during construction and passed this activity. The handler-leak lint
	 * warning is also suppressed on the class.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ComplaintsResultHandler(this);

	@Override
	protected final void initContent() {
		// The loading message is shown before the loader task is queued on ExecutorUtil.
		showProgress(getResources().getString(R.string.msg_loading));
		ExecutorUtil.execute(new ComplaintsResultLoader(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.register(this);
		setContentView(R.layout.activity_charge_complain);
		
		// The header starts with 0; showResult changes the third argument to -1 once a nonzero
		// status is known.
		setHeader(true, getResources().getString(R.string.title_complains_result), 0);
		
		infoLayout = (LinearLayout)findViewById(R.id.info_view);
		extraInfoLayout = (LinearLayout)findViewById(R.id.extra_info_view);
		extraSection = (LinearLayout) findViewById(R.id.extra_section);
		statusText = (TextView)findViewById(R.id.status_view);
		titleText = (TextView)findViewById(R.id.title);
		secondStatusText = (TextView)findViewById(R.id.second_status_text);
		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			// Every extra is optional, but a malformed JSON string skips all the extras after it.
			// A bad charge_result, for example, leaves complaintResult and complaintParams null.
			try {
				recordId = extras.getLong("recid");
				if ( extras.containsKey("params") ) {
					params = RequestParams.parse(extras.getString("params"));
				}
				if ( extras.containsKey("charge_result") ) {
					String result = extras.getString("charge_result");
					chargeResult = new JSONObject(result);
				}
				if ( extras.containsKey("complain_result") ) {
					String result = extras.getString("complain_result");
					complaintResult = new JSONObject(result);
				}
				if ( extras.containsKey("complain_params") ) {
					String result = extras.getString("complain_params");
					complaintParams = new JSONObject(result);
				}
			}
			catch(Exception e) {
				Log.e("", ExceptionLog.stackTraceToString(e));
			}
		}
		// Must run after the views are looked up and the extras parsed, because it writes into
		// statusText and both layouts.
		showResult();
		// The check uses the field that showResult has just set.
		if (billStatus == 0) {
		    initContent();
		}
		showMenuDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
