/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: prices an order from its parameters and the catalogue.
 */
package com.calnolor.ucard.server;

import org.json.JSONObject;

/**
 * Turns the order parameters the app sends (RequestParams.toJsonObject) into a Quote: game orders
 * by game id and product code, QQ orders by product code and amount, phone orders by number and
 * amount. Anything unknown is refused.
 */
public final class Pricing {

	private Pricing() {
	}

	public static Quote quote(Catalog catalog, ApiRequest request) throws ApiException {
		String type = request.text("type");
		if (type.length() == 0) {
			if (request.text("mob").length() > 0) {
				type = "phone";
			} else if (request.text("qq").length() > 0) {
				type = "qq";
			} else {
				type = "common";
			}
		}
		if ("phone".equals(type)) {
			return phone(catalog, request);
		}
		if ("qq".equals(type)) {
			return qq(catalog, request);
		}
		if ("common".equals(type)) {
			return game(catalog, request);
		}
		throw new ApiException("不支持的充值类型：" + type);
	}

	/**
	 * The quote of an order about to be paid: as quote(), and a game order that is charged to a
	 * game account (the game has a "useraccount" input) must name that account.
	 */
	public static Quote forPayment(Catalog catalog, ApiRequest request) throws ApiException {
		Quote quote = quote(catalog, request);
		if ("common".equals(quote.type) && !quote.pickup && quote.chargeAccount.length() == 0
				&& catalog.hasInput(catalog.findGame(quote.gameId), "useraccount")) {
			throw new ApiException("请填写游戏账号");
		}
		return quote;
	}

	private static Quote game(Catalog catalog, ApiRequest request) throws ApiException {
		String gameId = request.required("id", "请选择游戏");
		JSONObject game = catalog.findGame(gameId);
		if (game == null) {
			throw new ApiException("游戏不存在：" + gameId);
		}
		String code = request.required("prodID", "请选择充值面额");
		JSONObject product = catalog.findProduct(game, code);
		if (product == null) {
			throw new ApiException("该游戏没有此商品：" + code);
		}
		int quantity = request.integer("productNum", 1);
		if (quantity < 1 || quantity > 5) {
			throw new ApiException("卡密购买张数错误，最少1张，最多5张！");
		}
		Quote quote = new Quote();
		quote.type = "common";
		quote.gameId = game.optString("id");
		quote.productCode = code;
		quote.quantity = quantity;
		quote.pickup = product.optInt("type") == 1;
		quote.ucardProduct = quote.pickup && game.optInt("ucard") == 1;
		quote.faceAmount = (int) Math.round(Double.parseDouble(product.optString("price", "0")));
		quote.salePrice = Texts.round2(Double.parseDouble(product.optString("salePrice", "0")) * quantity);
		quote.jpoint = product.optInt("jpoint") * quantity;
		String amount = Texts.amountName(product.optString("name"));
		quote.productName = game.optString("name") + " " + amount + "元" + (quote.pickup ? " 卡密×" + quantity : "");
		if (!quote.pickup) {
			quote.chargeAccount = request.text("UserAccount");
		}
		return quote;
	}

	private static Quote qq(Catalog catalog, ApiRequest request) throws ApiException {
		String number = request.required("qq", "请填写QQ号码");
		if (!number.matches("[1-9][0-9]{4,10}")) {
			throw new ApiException("QQ号码不正确：" + number);
		}
		String code = request.required("code", "请选择QQ业务");
		JSONObject item = catalog.findQq(code);
		if (item == null) {
			throw new ApiException("QQ业务不存在：" + code);
		}
		int amount = request.integer("chargeAmt", 0);
		if (!Catalog.listContains(item.optString("prices"), amount)) {
			throw new ApiException("不支持的充值面额：" + amount + "元");
		}
		Quote quote = new Quote();
		quote.type = "qq";
		quote.productCode = code;
		quote.faceAmount = amount;
		quote.salePrice = Texts.round2(amount * item.optDouble("discount", 1.0));
		quote.jpoint = Texts.jpointOf(quote.salePrice);
		quote.productName = item.optString("name") + " " + amount + "元";
		quote.chargeAccount = number;
		return quote;
	}

	private static Quote phone(Catalog catalog, ApiRequest request) throws ApiException {
		String mobile = checkMobile(request.text("mob"));
		int operator = catalog.operatorOf(mobile);
		if (operator == 0) {
			throw new ApiException("无法识别的手机号段：" + mobile.substring(0, 3));
		}
		int amount = request.integer("chargeAmt", 0);
		JSONObject phone = catalog.getPhone();
		if (amount <= 0) {
			throw new ApiException("请选择充值面额");
		}
		if (!Catalog.listContains(phone.optString("prices"), amount)) {
			throw new ApiException("不支持的充值面额：" + amount + "元");
		}
		Quote quote = new Quote();
		quote.type = "phone";
		quote.operator = operator;
		quote.faceAmount = amount;
		double discount = phone.optJSONObject("discount").optDouble(String.valueOf(operator), 1.0);
		quote.salePrice = Texts.round2(amount * discount);
		quote.jpoint = Texts.jpointOf(quote.salePrice);
		quote.provinceId = catalog.provinceOf(mobile);
		quote.provinceName = catalog.provinceName(quote.provinceId);
		quote.productName = Catalog.operatorName(operator) + "话费 " + amount + "元";
		quote.chargeAccount = mobile;
		return quote;
	}

	/**
	 * Refuses anything but 11 digits starting with 1.
	 */
	public static String checkMobile(String mobile) throws ApiException {
		if (mobile.length() == 0) {
			throw new ApiException("电话号码不能为空");
		}
		if (!Texts.isMobile(mobile)) {
			throw new ApiException("不合法的手机号码：" + mobile);
		}
		return mobile;
	}
}
