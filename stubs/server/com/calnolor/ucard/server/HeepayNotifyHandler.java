/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: /heepay/notify, where the payment platform reports a payment.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * GET or POST /heepay/notify?token={bill no}&result=1|-1[&pay_amt=9.90]: the notifyUrl of
 * heepayInit. The only way a payment-service order leaves billStatus 0, so a test that wants it
 * paid calls this, as the payment platform would. Answers "ok" or an error text.
 */
public class HeepayNotifyHandler implements HttpHandler {
	private final Store store;
	private final PaymentArea payments;

	public HeepayNotifyHandler(Store store, PaymentArea payments) {
		this.store = store;
		this.payments = payments;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = HttpUtil.readParams(exchange);
		String billNo = params.containsKey("token") ? params.get("token") : params.get("billNo");
		String result = params.containsKey("result") ? params.get("result") : "1";
		String text;
		int status = 200;
		synchronized (store) {
			Order order = billNo == null ? null : store.findOrder(billNo);
			if (order == null) {
				order = billNo == null ? null : store.findOrderByTradeId(billNo);
			}
			if (order == null || order.tradeId.length() == 0) {
				status = 404;
				text = "no such payment order: " + billNo;
			} else if (!order.isPending()) {
				status = 409;
				text = "order already ended: " + order.status;
			} else {
				try {
					if ("1".equals(result)) {
						String amount = params.get("pay_amt");
						order.payAmount = amount != null && amount.length() > 0 ? amount : Texts.money(order.quote.salePrice);
						payments.settle(order, 1, "支付成功,支付金额 " + order.payAmount);
					} else {
						payments.settle(order, -1, null);
					}
					text = "ok";
				} catch (Exception e) {
					status = 500;
					text = "error: " + e;
				}
			}
		}
		HttpUtil.sendText(exchange, status, "text/plain", text);
	}
}
