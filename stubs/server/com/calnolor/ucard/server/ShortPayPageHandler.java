/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the quick-pay pages, /shortpay/bind.html and /shortpay/lastcode.
 */
package com.calnolor.ucard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * /shortpay/bind.html?hy_auth_uid&hy_token_id&agent_bill_id — the bank's card-binding page the
 * app opens in a WebView (redirect_url of a credit-card quick pay). Its link adds "&pay=1", which
 * pays the order, as the bank would after binding.
 * /shortpay/lastcode?uid=... — the SMS code last "sent" for that authorisation id, as plain text
 * (404 when none): only tests read it.
 */
public class ShortPayPageHandler implements HttpHandler {
	private final Store store;
	private final PaymentArea payments;

	public ShortPayPageHandler(Store store, PaymentArea payments) {
		this.store = store;
		this.payments = payments;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = HttpUtil.readParams(exchange);
		if ("/shortpay/lastcode".equals(path)) {
			String uid = params.containsKey("uid") ? params.get("uid") : params.get("hy_auth_uid");
			String code;
			synchronized (store) {
				code = uid == null ? null : store.getLastCode(uid);
			}
			if (code == null) {
				HttpUtil.sendText(exchange, 404, "text/plain", "no code for " + uid);
			} else {
				HttpUtil.sendText(exchange, 200, "text/plain", code);
			}
			return;
		}
		if ("/shortpay/bind.html".equals(path)) {
			HttpUtil.sendText(exchange, 200, "text/html", bindPage(params));
			return;
		}
		HttpUtil.sendText(exchange, 404, "text/plain", "not found: " + path);
	}

	private String bindPage(Map<String, String> params) {
		String token = params.get("hy_token_id");
		String body;
		synchronized (store) {
			Order order = token == null ? null : store.findOrderByToken(token);
			if (order == null) {
				body = "<p>支付信息无效</p>";
			} else if ("1".equals(params.get("pay")) && order.isPending()) {
				try {
					order.payAmount = Texts.money(order.quote.salePrice);
					payments.settle(order, 1, "支付成功,支付金额 " + order.payAmount);
					body = "<p>银行卡签约成功，订单 " + order.billNo + " 已支付 " + order.payAmount + " 元。</p>";
				} catch (Exception e) {
					body = "<p>处理出错：" + e + "</p>";
				}
			} else if (order.isPending()) {
				body = "<p>订单 " + order.billNo + "：" + order.quote.productName + "，金额 "
						+ Texts.money(order.quote.salePrice) + " 元</p>"
						+ "<p><a id=\"bind\" href=\"/shortpay/bind.html?hy_auth_uid=" + HttpUtil.encode(order.authUid)
						+ "&hy_token_id=" + order.tokenId + "&agent_bill_id=" + order.agentBillId
						+ "&pay=1\">签约并支付</a></p>";
			} else {
				body = "<p>订单 " + order.billNo + " 已" + (order.status == 1 ? "支付" : "关闭") + "。</p>";
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>银行卡签约</title></head><body>"
				+ "<h3>银行卡快捷支付签约</h3>" + body + "</body></html>";
	}
}
