// Stand-in for the payment service app (package com.calnolor.heepay), which can't be had: the
// service PayServiceHelper binds with the action com.calnolor.heepay.service.HeepayService. Every
// payment is answered unpaid ({"bill_status":-2}, the payment was not completed); only a test's own
// call to setPaid makes the following payments answer paid.
package com.calnolor.heepay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HeepayService extends Service {
	/** The bind action, as PayServiceHelper names it. */
	public static final String ACTION = "com.calnolor.heepay.service.HeepayService";

	private static String paidAmount = null;
	private static Bundle lastPayInfo = null;
	private static int payCount = 0;

	private final HeepayServiceBinder binder = new HeepayServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * For tests only: the following payments answer paid with this amount (yuan, as text).
	 */
	public static synchronized void setPaid(String payAmount) {
		paidAmount = payAmount;
	}

	/**
	 * For tests only: back to the start: unpaid answers, no payment seen.
	 */
	public static synchronized void reset() {
		paidAmount = null;
		lastPayInfo = null;
		payCount = 0;
	}

	/**
	 * The payment last asked for (tid, aid, bn), or null.
	 */
	public static synchronized Bundle getLastPayInfo() {
		return lastPayInfo;
	}

	public static synchronized int getPayCount() {
		return payCount;
	}

	/**
	 * Records the payment and gives the answer the service sends back under "result".
	 */
	static synchronized String answer(Bundle payInfo) {
		lastPayInfo = payInfo;
		payCount++;
		if (paidAmount == null) {
			return "{\"bill_status\":-2}";
		}
		return "{\"bill_status\":1,\"total_amt\":\"" + paidAmount + "\",\"pay_amt\":\"" + paidAmount + "\"}";
	}
}
