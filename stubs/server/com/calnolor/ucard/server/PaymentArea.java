/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the payment actions (pay methods, UCard / J point / phone card / bank
 * payments, refill, bill and card queries).
 */
package com.calnolor.ucard.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentArea implements ApiArea {
	private final Store store;
	private final Catalog catalog;

	public PaymentArea(Store store) {
		this.store = store;
		this.catalog = store.catalog;
	}

	public String[] getActions() {
		return new String[] { "payMethods", "heepayInit", "pay", "jpointPay", "refill", "billQuery",
				"shortPaySendCode", "shortPayConfirm", "shortPayQuery", "ucardQuery" };
	}

	public Object handle(String action, ApiRequest request) throws Exception {
		if ("payMethods".equals(action)) {
			return payMethods(request);
		} else if ("heepayInit".equals(action)) {
			return heepayInit(request);
		} else if ("pay".equals(action)) {
			return pay(request);
		} else if ("jpointPay".equals(action)) {
			return jpointPay(request);
		} else if ("refill".equals(action)) {
			return refill(request);
		} else if ("billQuery".equals(action)) {
			return billQuery(request);
		} else if ("shortPaySendCode".equals(action)) {
			return shortPaySendCode(request);
		} else if ("shortPayConfirm".equals(action)) {
			return shortPayConfirm(request);
		} else if ("shortPayQuery".equals(action)) {
			return shortPayQuery(request);
		} else if ("ucardQuery".equals(action)) {
			return ucardQuery(request);
		}
		throw new ApiException("未知请求");
	}

	// ---------------------------------------------------------------- pay methods

	/**
	 * {type common|qq|phone, order keys} -> [{saleType, subType, jpoint, price}]: the methods of
	 * data.json that fit the order's type and price. saleType 0 carries the real method in subType
	 * (12-15 phone cards, 16 debit card, 18 credit card); price is the money to pay as text.
	 */
	private Object payMethods(ApiRequest request) throws Exception {
		Quote quote = Pricing.quote(catalog, request);
		JSONArray methods = catalog.getPayMethods();
		JSONArray rows = new JSONArray();
		for (int i = 0; i < methods.length(); i++) {
			JSONObject method = methods.optJSONObject(i);
			if (!fits(method, quote)) {
				continue;
			}
			JSONObject row = new JSONObject();
			row.put("saleType", method.optInt("saleType"));
			row.put("subType", method.optInt("subType"));
			row.put("jpoint", quote.jpoint);
			row.put("price", Texts.money(quote.salePrice * method.optDouble("rate", 1.0)));
			rows.put(row);
		}
		if (rows.length() == 0) {
			throw new ApiException("该商品暂无可用的支付方式");
		}
		return rows;
	}

	private static boolean fits(JSONObject method, Quote quote) {
		String types = "," + method.optString("types") + ",";
		if (types.indexOf("," + quote.type + ",") < 0) {
			return false;
		}
		if (method.has("minPrice") && quote.salePrice < method.optDouble("minPrice")) {
			return false;
		}
		if (method.has("maxPrice") && quote.salePrice > method.optDouble("maxPrice")) {
			return false;
		}
		return true;
	}

	/**
	 * The pay method of data.json whose code (saleType, or subType for saleType 0) is given and
	 * fits the order; refuses one that does not.
	 */
	private JSONObject requireMethod(int code, Quote quote) throws ApiException {
		JSONArray methods = catalog.getPayMethods();
		for (int i = 0; i < methods.length(); i++) {
			JSONObject method = methods.optJSONObject(i);
			int methodCode = method.optInt("saleType") == 0 ? method.optInt("subType") : method.optInt("saleType");
			if (methodCode == code && fits(method, quote)) {
				return method;
			}
		}
		throw new ApiException("该订单不支持此支付方式");
	}

	// ---------------------------------------------------------------- payments

	/**
	 * Opens a payment-service order (bank or phone card through the payment app): the order waits
	 * (billStatus 0) until /heepay/notify reports the payment. -> {notifyUrl, channel (trade id),
	 * token (bill number), orderId (agent id)}.
	 */
	private Object heepayInit(ApiRequest request) throws Exception {
		Quote quote = Pricing.forPayment(catalog, request);
		int payType = request.integer("payType", 0);
		if (!String.valueOf(payType).matches("1[2-5]|1[68]")) {
			throw new ApiException("不支持的支付方式：" + payType);
		}
		JSONObject method = requireMethod(payType, quote);
		Order order = store.newOrder(quote, payType, store.optionalMember(request));
		order.status = 0;
		order.dealNote = "等待支付";
		order.tradeId = store.newTradeId();
		order.agentId = store.newAgentId();
		order.payAmount = "";
		JSONObject data = new JSONObject();
		data.put("notifyUrl", request.baseUrl + "heepay/notify");
		data.put("channel", order.tradeId);
		data.put("token", order.billNo);
		data.put("orderId", String.valueOf(order.agentId));
		data.put("billNo", order.billNo);
		data.put("amount", Texts.money(quote.salePrice * method.optDouble("rate", 1.0)));
		return data;
	}

	/**
	 * Pays the order with what the parameters name: phone cards (cardType, with cardNo and cardPwd
	 * or, as the phone-card screen sends them, "ucardPwds" = "no=pwd,no=pwd"), UCards
	 * ("ucardPwds" without cardType), or the quick pay of a bank card (heepay_type 2).
	 */
	private Object pay(ApiRequest request) throws Exception {
		if (request.integer("cardType", 0) > 0) {
			return payWithPhoneCard(request);
		}
		if (request.text("ucardPwds").length() > 0) {
			return payWithUCards(request);
		}
		if (request.integer("heepay_type", 0) == 2) {
			return startShortPay(request);
		}
		throw new ApiException("请选择支付方式");
	}

	private Object payWithUCards(ApiRequest request) throws Exception {
		Quote quote = Pricing.forPayment(catalog, request);
		List<UCard> cards = resolveCards(request.text("ucardPwds"));
		int available = 0;
		for (int i = 0; i < cards.size(); i++) {
			available += cards.get(i).remain;
		}
		if (available < quote.jpoint) {
			throw new ApiException("骏卡余额不足：需要 " + quote.jpoint + " J点，卡内可用 " + available + " J点");
		}
		Order order = store.newOrder(quote, 3, store.optionalMember(request));
		int left = quote.jpoint;
		for (int i = 0; i < cards.size() && left > 0; i++) {
			UCard card = cards.get(i);
			int take = Math.min(card.remain, left);
			card.remain -= take;
			card.usedCount++;
			left -= take;
			card.trades.add(cardTrade(order, take, "消费"));
			order.cards.add(card.number);
		}
		settle(order, 1, null);
		return order.toJson();
	}

	/**
	 * Each "number=password" entry as a usable card; refuses a wrong, unusable or repeated one.
	 */
	private List<UCard> resolveCards(String entries) throws ApiException {
		List<UCard> cards = new ArrayList<UCard>();
		List<String[]> pairs = splitPairs(entries);
		for (int i = 0; i < pairs.size(); i++) {
			String number = pairs.get(i)[0];
			String password = pairs.get(i)[1];
			if (password.length() == 0) {
				throw new ApiException("请输入骏卡卡密");
			}
			UCard card = store.matchCard(number, password);
			if (card == null) {
				throw new ApiException("骏卡卡号或卡密错误" + (number.length() > 0 ? "：" + Texts.maskCard(number) : ""));
			}
			if (!card.isUsable()) {
				throw new ApiException("骏卡" + Texts.maskCard(card.number) + (card.getStatus() == 2 ? "余额为零" : "不可用"));
			}
			if (cards.contains(card)) {
				throw new ApiException("骏卡" + Texts.maskCard(card.number) + "重复输入");
			}
			cards.add(card);
		}
		if (cards.isEmpty()) {
			throw new ApiException("请输入骏卡卡号和卡密");
		}
		return cards;
	}

	private static CardTrade cardTrade(Order order, int jpoint, String type) {
		CardTrade trade = new CardTrade();
		trade.billNo = order.billNo;
		trade.jpoint = jpoint;
		trade.type = type;
		trade.status = "成功";
		trade.product = order.quote.productName;
		trade.account = order.quote.chargeAccount;
		trade.time = Texts.time(order.time);
		trade.province = order.quote.provinceName;
		return trade;
	}

	/**
	 * Phone cards of data.json (1 to 3), not used yet, all of the given type and together worth at
	 * least the price; refuses a wrong, used or repeated card.
	 */
	private Object payWithPhoneCard(ApiRequest request) throws Exception {
		Quote quote = Pricing.forPayment(catalog, request);
		int type = request.integer("cardType", 0);
		JSONObject method = requireMethod(type, quote);
		List<String[]> entries = phoneCardEntries(request);
		List<String> numbers = new ArrayList<String>();
		int amount = 0;
		for (int i = 0; i < entries.size(); i++) {
			String number = entries.get(i)[0];
			String password = entries.get(i)[1];
			JSONObject card = catalog.findPhoneCard(type, number);
			if (card == null || !card.optString("pwd").equals(password)) {
				throw new ApiException("充值卡卡号或密码错误" + (number.length() > 0 ? "：" + Texts.maskCard(number) : ""));
			}
			if (store.isPhoneCardUsed(type, number)) {
				throw new ApiException("该充值卡已使用：" + Texts.maskCard(number));
			}
			if (numbers.contains(number)) {
				throw new ApiException("充值卡" + Texts.maskCard(number) + "重复输入");
			}
			numbers.add(number);
			amount += card.optInt("amount");
		}
		double price = Texts.round2(quote.salePrice * method.optDouble("rate", 1.0));
		if (amount < price) {
			throw new ApiException("充值卡面额不足：需要 " + Texts.money(price) + " 元，卡面额 " + amount + " 元");
		}
		for (int i = 0; i < numbers.size(); i++) {
			store.markPhoneCardUsed(type, numbers.get(i));
		}
		Order order = store.newOrder(quote, type, store.optionalMember(request));
		order.payAmount = Texts.money(price);
		settle(order, 1, null);
		return order.toJson();
	}

	/**
	 * The non-blank entries of a "number=password,number=password" list as {number, password}; a
	 * missing part is "".
	 */
	private static List<String[]> splitPairs(String entries) {
		List<String[]> pairs = new ArrayList<String[]>();
		String[] parts = entries.split(",");
		for (int i = 0; i < parts.length; i++) {
			String entry = parts[i].trim();
			if (entry.length() == 0) {
				continue;
			}
			int eq = entry.indexOf('=');
			pairs.add(new String[] { eq < 0 ? entry : entry.substring(0, eq).trim(),
					eq < 0 ? "" : entry.substring(eq + 1).trim() });
		}
		return pairs;
	}

	/**
	 * The phone cards named: {cardNo, cardPwd}, else each "number=password" entry of ucardPwds.
	 */
	private static List<String[]> phoneCardEntries(ApiRequest request) throws ApiException {
		List<String[]> entries = new ArrayList<String[]>();
		if (request.text("cardNo").length() > 0) {
			entries.add(new String[] { request.text("cardNo"),
					request.required("cardPwd", "请输入充值卡密码") });
			return entries;
		}
		List<String[]> pairs = splitPairs(request.text("ucardPwds"));
		for (int i = 0; i < pairs.size(); i++) {
			if (pairs.get(i)[0].length() == 0) {
				throw new ApiException("请输入充值卡卡号");
			}
			if (pairs.get(i)[1].length() == 0) {
				throw new ApiException("请输入充值卡密码");
			}
			entries.add(pairs.get(i));
		}
		if (entries.isEmpty()) {
			throw new ApiException("请输入充值卡卡号和密码");
		}
		return entries;
	}

	/**
	 * {order keys, tradePwd, loginAccount, accountID, ticket}: pays with the member's J points.
	 */
	private Object jpointPay(ApiRequest request) throws Exception {
		Member member = store.checkMember(request);
		String tradePassword = request.required("tradePwd", "请输入交易密码");
		if (!member.tradePassword.equals(tradePassword)) {
			throw new ApiException("交易密码错误");
		}
		Quote quote = Pricing.forPayment(catalog, request);
		if (member.getUsableJPoint() < quote.jpoint) {
			throw new ApiException("J点余额不足：需要 " + quote.jpoint + " J点，可用 " + member.getUsableJPoint() + " J点");
		}
		member.jpoint -= quote.jpoint;
		Order order = store.newOrder(quote, 2, member);
		settle(order, 1, null);
		return order.toJson();
	}

	/**
	 * Ends an order: billStatus, note, card data for a pickup, and a line in the paying member's
	 * history. Used by the payments here and by the payment-service and bind-page routes.
	 */
	public void settle(Order order, int status, String note) throws Exception {
		Quote quote = order.quote;
		order.status = status;
		if (status == 1) {
			if (quote.pickup) {
				order.cardData = pickupCards(quote);
				order.dealNote = note != null ? note : "提卡成功，共 " + quote.quantity + " 张，请妥善保管卡密";
			} else if ("phone".equals(quote.type)) {
				order.dealNote = note != null ? note : "手机 " + quote.chargeAccount + " 充值 " + quote.faceAmount + " 元成功";
			} else if ("qq".equals(quote.type)) {
				order.dealNote = note != null ? note : "QQ " + quote.chargeAccount + " 充值 " + quote.productName + " 成功";
			} else {
				order.dealNote = note != null ? note : "账号 " + quote.chargeAccount + " 充值 " + quote.productName + " 成功";
			}
			Member member = store.getMember(order.memberId);
			if (member != null) {
				int kind;
				int jpoint = 0;
				if (order.saleType == 2) {
					kind = quote.pickup ? 3 : 4;
					jpoint = -quote.jpoint;
				} else if (order.saleType == 3) {
					kind = 11;
				} else if (order.saleType >= 16) {
					kind = 50;
				} else {
					kind = 40;
				}
				store.addTrade(member, quote.getOrderType(), kind, order.billNo, jpoint,
						Texts.money(quote.salePrice) + "元", quote.productName);
			}
		} else if (status == -1) {
			order.dealNote = note != null ? note : "支付失败，订单已关闭";
		}
	}

	/**
	 * The picked-up cards, one line each. UCards bought here become real cards of this server.
	 */
	private String pickupCards(Quote quote) {
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < quote.quantity; i++) {
			String number;
			String password = Texts.randomDigits(16);
			if (quote.ucardProduct) {
				number = store.newCardNumber();
				UCard card = new UCard();
				card.number = number;
				card.password = password;
				card.total = quote.faceAmount * 100;
				card.remain = card.total;
				card.style = 1;
				card.tableType = 7;
				card.state = 1;
				store.addCard(card);
			} else {
				number = quote.productCode + Texts.randomDigits(10);
			}
			if (i > 0) {
				lines.append("\n");
			}
			lines.append("卡号：").append(number).append(" 密码：").append(password);
		}
		return lines.toString();
	}

	// ---------------------------------------------------------------- quick pay

	/**
	 * heepay_type 2: opens a quick-pay order for a bank card. A debit card (auth_card_type 0) goes
	 * to the SMS step (redirect_url ""); a credit card to this server's bind page.
	 */
	private Object startShortPay(ApiRequest request) throws Exception {
		Quote quote = Pricing.forPayment(catalog, request);
		int cardType = request.integer("auth_card_type", 0);
		requireMethod(cardType == 0 ? 16 : 18, quote);
		Order order = store.newOrder(quote, cardType == 0 ? 16 : 18, store.optionalMember(request));
		order.status = 0;
		order.dealNote = "等待支付";
		order.authUid = request.text("hy_auth_uid");
		if (order.authUid.length() == 0) {
			order.authUid = "HY" + Texts.randomDigits(12);
		}
		order.tokenId = Texts.randomHex(16);
		order.agentBillId = "SP" + order.billNo;
		String redirect = "";
		if (cardType != 0) {
			redirect = request.baseUrl + "shortpay/bind.html?hy_auth_uid=" + HttpUtil.encode(order.authUid)
					+ "&hy_token_id=" + order.tokenId + "&agent_bill_id=" + order.agentBillId;
		}
		JSONObject data = order.toJson();
		data.put("hy_auth_uid", order.authUid);
		data.put("hy_token_id", order.tokenId);
		data.put("agent_bill_id", order.agentBillId);
		data.put("redirect_url", redirect);
		return data;
	}

	private Order requireShortPayOrder(ApiRequest request) throws ApiException {
		String uid = request.required("hy_auth_uid", "缺少快捷支付授权码");
		String token = request.required("hy_token_id", "缺少快捷支付令牌");
		Order order = store.findOrderByToken(token);
		if (order == null || !order.authUid.equals(uid)) {
			throw new ApiException("快捷支付信息无效");
		}
		if (order.status == 1) {
			throw new ApiException("该订单已支付");
		}
		if (order.status != 0) {
			throw new ApiException("该订单已关闭");
		}
		return order;
	}

	/**
	 * {hy_auth_uid, hy_token_id}: "sends" a new 6-digit code. The code stays on the server; tests
	 * read it with GET /shortpay/lastcode?uid=...
	 */
	private Object shortPaySendCode(ApiRequest request) throws Exception {
		Order order = requireShortPayOrder(request);
		order.smsCode = Texts.randomDigits(6);
		store.putLastCode(order.authUid, order.smsCode);
		request.setMessage("短信验证码已发送");
		return null;
	}

	/**
	 * {hy_auth_uid, hy_token_id, code}: the code last sent pays the order.
	 */
	private Object shortPayConfirm(ApiRequest request) throws Exception {
		Order order = requireShortPayOrder(request);
		String code = request.required("code", "请输入短信验证码");
		if (order.smsCode.length() == 0) {
			throw new ApiException("请先获取短信验证码");
		}
		if (!order.smsCode.equals(code)) {
			throw new ApiException("短信验证码错误");
		}
		order.smsCode = "";
		order.payAmount = Texts.money(order.quote.salePrice);
		settle(order, 1, "支付成功,支付金额 " + order.payAmount);
		request.setMessage("支付成功");
		return order.toJson();
	}

	/**
	 * {agent_bill_id} -> the quick-pay order.
	 */
	private Object shortPayQuery(ApiRequest request) throws Exception {
		String id = request.required("agent_bill_id", "请选择订单");
		Order order = store.findOrderByAgentBill(id);
		if (order == null) {
			order = store.findOrderByTradeId(id);
		}
		if (order == null) {
			order = store.findOrder(id);
		}
		if (order == null) {
			throw new ApiException("没有找到该订单：" + id);
		}
		return order.toDetailJson();
	}

	// ---------------------------------------------------------------- cards and bills

	/**
	 * {ucardNo, pwd (or ucardPwd, or ucardPwds "no=pwd"), member keys}: moves an unused card's
	 * J points to the member and marks the card used.
	 */
	private Object refill(ApiRequest request) throws Exception {
		Member member = store.checkMember(request);
		String number = request.text("ucardNo");
		String password = request.text("pwd");
		if (password.length() == 0) {
			password = request.text("ucardPwd");
		}
		String pair = request.text("ucardPwds");
		if (pair.length() > 0 && pair.indexOf('=') > 0) {
			if (number.length() == 0) {
				number = pair.substring(0, pair.indexOf('=')).trim();
			}
			if (password.length() == 0) {
				password = pair.substring(pair.indexOf('=') + 1).split(",")[0].trim();
			}
		}
		if (number.length() == 0) {
			throw new ApiException("请输入16位骏卡卡号");
		}
		if (password.length() == 0) {
			throw new ApiException("请输入骏卡卡密");
		}
		UCard card = store.findCard(number);
		if (card == null || !card.password.equals(password)) {
			throw new ApiException("骏卡卡号或卡密错误");
		}
		if (card.state != 1 || card.tableType != 7) {
			throw new ApiException("该骏卡不可用，不能储值");
		}
		if (!card.isUnused()) {
			throw new ApiException("该骏卡已使用，不能储值");
		}
		int points = card.remain;
		String billNo = store.newBillNo();
		card.remain = 0;
		card.usedCount++;
		CardTrade trade = new CardTrade();
		trade.billNo = billNo;
		trade.jpoint = points;
		trade.type = "储值";
		trade.status = "成功";
		trade.product = "会员J点储值";
		trade.account = member.loginAccount;
		trade.time = Texts.time(System.currentTimeMillis());
		trade.province = "全国";
		card.trades.add(trade);
		member.jpoint += points;
		store.addTrade(member, 0, 10, billNo, points, Texts.money(points / 100.0) + "元",
				"骏卡" + Texts.maskCard(card.number) + "储值");
		JSONObject data = new JSONObject();
		data.put("billStatus", 1);
		data.put("billNo", billNo);
		data.put("dealNote", "储值成功，增加 " + points + " J点");
		data.put("jpoint", points);
		data.put("accountJPoint", member.jpoint);
		request.setMessage("储值成功");
		return data;
	}

	/**
	 * {billNo, and either ucardNo (a card that paid it; "no=pwd" is read as its number) or the
	 * member keys (the member who paid it)} -> the ORDER.
	 */
	private Object billQuery(ApiRequest request) throws Exception {
		String billNo = request.required("billNo", "请输入单号");
		Order order = store.findOrder(billNo);
		if (order == null) {
			throw new ApiException("没有找到该单据：" + billNo);
		}
		String card = request.text("ucardNo");
		if (card.indexOf('=') >= 0) {
			card = card.substring(0, card.indexOf('='));
		}
		if (card.length() > 0) {
			boolean paidWith = false;
			for (int i = 0; i < order.cards.size(); i++) {
				if (order.cards.get(i).endsWith(card)) {
					paidWith = true;
				}
			}
			if (!paidWith) {
				throw new ApiException("单据与骏卡不符");
			}
		} else if (request.text("ticket").length() > 0) {
			Member member = store.checkMember(request);
			if (order.memberId != member.accountId) {
				throw new ApiException("单据与会员不符");
			}
		}
		return order.toJson();
	}

	/**
	 * {ucardNo, pwd} -> the card and its trades.
	 */
	private Object ucardQuery(ApiRequest request) throws Exception {
		String number = request.required("ucardNo", "请输入16位骏卡卡号");
		String password = request.required("pwd", "请输入骏卡卡密");
		UCard card = store.findCard(number);
		if (card == null || !card.password.equals(password)) {
			throw new ApiException("骏卡卡号或卡密错误");
		}
		return card.toQueryJson();
	}
}
