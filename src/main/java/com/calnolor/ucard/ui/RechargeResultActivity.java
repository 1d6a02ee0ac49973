/*
 * Shows the outcome of a recharge: a status icon and text, and a list of label/value rows built
 * from the shared detail rows plus fields of the JSON passed in the "result" extra. onCreate
 * parses that extra and populateResult turns it into rows and a status. When the bill status is
 * not 1, initContent then starts RechargeResultLoader on the executor. markCharged sets
 * wasCharged, which makes populateResult write the result JSON into the saved history record
 * whenever the status is not 0.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.PayResult;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public class RechargeResultActivity extends CommonActivity {
	
	private CardItem currentItem;
	private ImageView statusIcon;
	private TextView statusText;
	private Button primaryButton;
	private Button secondaryButton;
	ListView resultList;
	private int billStatus = 0;
	JSONObject resultJson;
	List<CardItem> resultItems;
	/**
	 * While true, each populateResult call with a non-zero status writes the result JSON to the
	 * history record named by recordId.
	 */
	boolean wasCharged = false;
	Long recordId;
	private int historyFlag;
	private String rechargeType;
	private String okText;
	private String successText;
	private String failureText;
	String pendingNote;
	private RechargeResultClickListener clickListener = new RechargeResultClickListener(this);
	private final int requestCode = 0x100011;
	PayResult resultHelper;
	
	Handler handler = new RechargeResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903097);
		if (CommonUtils.cardList == null) {
			this.resultItems = new ArrayList<CardItem>();
		} else {
			// Copies the shared rows so that the rows added below leave CommonUtils.cardList
			// unchanged.
			this.resultItems = new ArrayList<CardItem>(CommonUtils.cardList);
		}
		this.resultList = (ListView) this.findViewById(R.id.result_list);
		this.primaryButton = (Button) this.findViewById(R.id.result_primary_button);
		this.secondaryButton = (Button) this.findViewById(R.id.result_secondary_button);
		this.primaryButton.setOnClickListener(this.clickListener);
		this.secondaryButton.setOnClickListener(this.clickListener);
		this.statusIcon = (ImageView) this.findViewById(R.id.result_status_icon);
		this.statusText = (TextView) this.findViewById(R.id.result_status_text);
		
		restoreParams();
		rechargeType = getUseTypeLabel();
		// The recharge label selects one set of header, success and failure strings; any other
		// label uses the second set.
		if(rechargeType.equals("充值")){
			okText = getResources().getString(2131296293);
			successText = getResources().getString(2131296566);
			failureText = getResources().getString(2131296567);
		}else {
			okText = getResources().getString(2131296565);
			successText = getResources().getString(2131296568);
			failureText = getResources().getString(2131296569);
		}
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			try {
				String resultJsonString = bundle.getString("result");
				// A missing or malformed "result" is caught here and leaves resultJson null;
				// populateResult then reads it as an empty result.
				this.resultJson = new JSONObject(resultJsonString);
				if(bundle.containsKey("recid")){
					recordId = bundle.getLong("recid");
				}
				historyFlag = bundle.getInt("historyFlag",0);
			} catch (Exception e) {
				Log.e("", ExceptionLog.stackTraceToString(e));
			}
		}
		
		this.resultList.setDivider(null);
		
		this.populateResult();
		ItemListAdapter adapter = new ItemListAdapter(this,resultItems);
		resultList.setAdapter(adapter);
		// Any status other than 1 triggers a fresh result load, including a pending 0 or a result
		// whose billStatus could not be read.
		if (this.billStatus != 1) {
			this.initContent();
		}
		this.showMenuDialog();
	}
	
	final void populateResult() {
		// A null result is treated as an empty object, so every lookup below falls back to its
		// default or is caught.
		JSONObject result = this.resultJson != null ? this.resultJson : new JSONObject();
		int buyType = params.getIntValue("saleType", 3);
		int price = params.getIntValue("RetailJPoint", 0);
		this.currentItem = new CardItem();
		// saleType defaults to 3, so only an explicit 0 shows a money amount; otherwise quantity
		// times unit price is shown in J points, for example 2 × 50 = 100.
		if (buyType != 0) {
			int quantity = params.getIntValue("productNum", 1);
			this.currentItem.setLabel("使用 J 点 ：");
			this.currentItem.setValue(new StringBuilder(String.valueOf(quantity * price)).append(" J点").toString());
		} else {
			try {
				String cost;
				if (result.has("pay_amt") && (cost = result.getString("pay_amt")).length() > 0) {
					;
				} else {
					// Without a non-empty pay_amt, the price is read in hundredths; for example,
					// 1250 becomes "12.5".
					cost = String.valueOf((double) price / 100.0);
				}
				this.currentItem.setLabel("消费金额 ：");
				this.currentItem.setValue(new StringBuilder(String.valueOf(cost)).append(" 元").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.resultItems.add(currentItem);
		
		int status = 0;
		String billNo;
		String dealNote = "";
		String cardSecret = "";
		try {
			// If billStatus or billNo is missing, the rest of this block is skipped: status stays
			// 0, no order-number rows are added and the billStatus field keeps its earlier value.
			status = result.getInt("billStatus");
			billNo = result.getString("billNo");
			dealNote = JsonUtil.getStringOrNull(result, "dealNote");
			this.billStatus = status;
			if (result.has("cardData")) {
				cardSecret = result.getString("cardData");
			}
			if(cardSecret.length()>0){
				// Carriage returns are dropped and newlines become <br> tags in the card data.
				cardSecret = cardSecret.replace("\r", "");
				cardSecret = cardSecret.replace("\n", "<br>");
			}
			
			if (this.wasCharged&&status!=0) {
				ChargeHistoryTable recorder = new ChargeHistoryTable(this);
				recorder.updateResult(this.recordId.longValue(),this.resultJson.toString());
				ChargeHistoryTable.enabled = true;
			}
			
			this.currentItem = new CardItem();
			this.currentItem.setLabel(new StringBuilder(String.valueOf(rechargeType)).append("单号 ：").toString());
			this.currentItem.setValue(billNo);
			this.resultItems.add(currentItem);
			
			if (result.has("agent_bill_id")) {
				this.currentItem = new CardItem();
				this.currentItem.setLabel("商户单号 ：");
				this.currentItem.setValue(result.getString("agent_bill_id"));
				this.resultItems.add(currentItem);
			}
		} catch (Exception e) {
			Log.e("ChargeConfirmActivity",ExceptionLog.stackTraceToString(e));
		}

		// useType 1 adds a card-secret row and relabels the secondary button; the row is empty
		// when no cardData came back, and the default of 3 leaves it out.
		if (params.getIntValue("useType", 3) == 1) {
			this.currentItem = new CardItem();
			this.currentItem.setLabel("卡密 ：");
			this.currentItem.setValue(cardSecret);
			this.resultItems.add(currentItem);
			this.secondaryButton.setText(this.getResources().getString(2131296363));
		}

		this.currentItem = new CardItem();
		this.currentItem.setLabel("结果 ：");
		this.currentItem.setValue(JsonUtil.statusText(status));
		this.resultItems.add(currentItem);
		this.primaryButton.setVisibility(View.VISIBLE);

		// Status 1 shows success and 0 shows the pending state; any other value shows failure and
		// hides the primary button.
		if (status == 1) {
			this.statusIcon.setImageResource(2130837624);
			this.statusText.setText(this.successText);
			this.statusText.setTextColor(this.getResources().getColor(2131099669));
		} else if (status == 0) {
			this.statusIcon.setImageResource(2130837628);
			this.statusText.setText("处理中 ...");
			this.statusText.setTextColor(this.getResources().getColor(2131099668));
		} else {
			this.statusIcon.setImageResource(2130837623);
			this.statusText.setText(this.failureText);
			this.statusText.setTextColor(this.getResources().getColor(2131099652));
			this.primaryButton.setVisibility(View.GONE);
		}
		
		if(dealNote!=null&&dealNote.length()>0){
			this.currentItem = new CardItem();
			this.currentItem.setLabel("备注信息 ：");
			this.currentItem.setValue(dealNote);
			this.resultItems.add(currentItem);
		}
		// A pending bill passes 0 as the header's third argument, and any other status passes -1.
		if (this.billStatus == 0) {
			setHeader(true, okText,0);
		} else {
			setHeader(true, okText,-1);
		}
	}

	static void markCharged(RechargeResultActivity activity) {
		activity.wasCharged = true;
	}

	@Override
	protected final void initContent() {
		showProgress(this.getResources().getString(2131296344));
		ExecutorUtil.execute(new RechargeResultLoader(this));
	}


}
