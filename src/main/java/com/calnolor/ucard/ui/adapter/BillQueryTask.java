/*
 * Re-queries one charge history bill on a worker thread and reports the outcome through the
 * adapter's handler. It reads the adapter's resultData, cardInfo and context, which startPayment
 * sets just before submitting this task. It builds a request whose fields depend on the card's
 * sale type, then writes the reply into the adapter's billResult or errorMessage. Each exit posts
 * message 34 on failure or message 33 with the row position on success, and posts nothing once the
 * adapter's cancelled flag is true.
 */
package com.calnolor.ucard.ui.adapter;

import android.os.Message;
import android.util.Log;

import org.json.JSONObject;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.ResultResponse;

final class BillQueryTask implements Runnable {

	final ChargeHistoryAdapter adapter;
	/**
	 * Row position handed back in the success message so the handler updates the matching
	 * BillRecord.
	 */
	private final int position;
	BillQueryTask(ChargeHistoryAdapter chargehistoryadapter,int position) {
		super();
		this.adapter = chargehistoryadapter;
		this.position = position;
	}
	public final void run() {
		try {
				JSONObject jsonobject = new JSONObject();
				// billResult first holds the row's stored result and is later replaced by the
				// server reply, so the handler sees whatever this task wrote last. A null or
				// non-JSON resultData throws here and ends in the catch below.
				adapter.billResult = new JSONObject(adapter.resultData);
				jsonobject.put("billNo", adapter.billResult.getString("billNo"));
				// Sale type defaults to 3 when absent. Type 3 sends the first comma-separated part
				// of the ucardPwds value, so "A123,xyz" gives "A123". Type 2 sends the account
				// credentials, and any other type sends only billNo.
				int saleType = adapter.cardInfo.getIntValue("saleType", 3);
				if(saleType==3){
					int  pwdIndex = adapter.cardInfo.indexOf("ucardPwds");
					String cardNo  = adapter.cardInfo.getValueName(pwdIndex).split(",")[0];
					jsonobject.put("ucardNo", cardNo);
				}else if(saleType==2){
					jsonobject.put("accountID", adapter.cardInfo.getIntValue("accountID", 0));
					jsonobject.put("ticket", adapter.cardInfo.getValue("ticket"));
					jsonobject.put("loginAccount",adapter.cardInfo.getValue("loginAccount"));
					jsonobject.put("pc", adapter.cardInfo.getValue("pc"));
				}
				
				ResultResponse response = UCardClient
						.getInstance().queryBill(adapter.context,
								jsonobject);
				if (response == null) {
					adapter.errorMessage = "获取数据失败";
					if (!adapter.cancelled) {
							adapter.resultHandler.sendEmptyMessage(34);
					}
					return;
				} else {
					// A finished response takes the failure path, and its message becomes the
					// toast text.
					if (response.finished) {
						adapter.errorMessage = response.getMessage();
						if (!adapter.cancelled) {
							adapter.resultHandler.sendEmptyMessage(34);

						}
						return;
					} else {
						adapter.billResult = new JSONObject(response.getData());

					}
				}
			} catch (Exception exception) {
				Log.e("ChargeConfirmActivity", ExceptionLog.stackTraceToString(exception));
				adapter.errorMessage = "获取数据失败";
				if (!adapter.cancelled) {
					adapter.resultHandler.sendEmptyMessage(34);

				}
				return;
			}
			if (!adapter.cancelled) {
				// The position travels in obj as a boxed Integer, which the handler reads back
				// through toString.
				adapter.resultHandler.sendMessage(Message.obtain(adapter.resultHandler, 33,position));
			}
	}
}
