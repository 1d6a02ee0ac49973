/*
 * Applies a BillQueryTask result on the adapter's handler thread, and closes the progress dialog
 * first in both cases. Message 33 reads adapter.billResult. A nonzero billStatus is saved to the
 * charge history store under adapter.recordId, copied to that row's BillRecord and redrawn, while
 * status 0 changes nothing. Message 34 shows adapter.errorMessage as a short toast.
 */
package com.calnolor.ucard.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.jalvatia.v4.charge.ChargeHistoryTable;

final class PaymentResultHandler extends Handler {
	final ChargeHistoryAdapter adapter;

	PaymentResultHandler(ChargeHistoryAdapter chargehistoryadapter) {
		super();
		this.adapter = chargehistoryadapter;
	}

	public final void handleMessage(Message message) {
		if (message.what == 33) {
			adapter.dismissProgress();
			// The position arrives boxed in obj and is parsed back from its string form.
			int position = Integer.parseInt(message.obj.toString());
			JSONObject jsonobject = adapter.billResult;
			try {
			int billStatus = jsonobject.getInt("billStatus");
				if (billStatus != 0) {
					ChargeHistoryTable t = new ChargeHistoryTable(adapter.context);
					t.updateResult(Long.parseLong(adapter.recordId), adapter.billResult.toString());
					// Sets the store class's static enabled flag after each saved update.
					ChargeHistoryTable.enabled = true;
					
					adapter.orders.get(position).setStatus(billStatus);
					
					
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		} else if (message.what == 34) {
			adapter.dismissProgress();
			Toast.makeText(adapter.context, adapter.errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
}
