/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: what an order costs, computed by Pricing from the order's parameters.
 */
package com.calnolor.ucard.server;

/**
 * The priced order: what is bought, for whom, and for how much (yuan and J points).
 */
public class Quote {
	/** "common" (game), "qq" or "phone". */
	public String type;
	public String gameId = "";
	public String productCode = "";
	/** Shown in trades and card histories, e.g. "魔兽世界 30元". */
	public String productName;
	public int quantity = 1;
	/** Face value in yuan of one unit. */
	public int faceAmount;
	public double salePrice;
	public int jpoint;
	/** The game account, QQ number or phone number charged; "" for a card pickup. */
	public String chargeAccount = "";
	public int provinceId;
	public String provinceName = "全国";
	/** 1-3 for phone orders (移动, 联通, 电信). */
	public int operator;
	/** Card pickup (提卡): the reply carries cardData. */
	public boolean pickup;
	/** The cards picked up are UCards, which become usable on this server. */
	public boolean ucardProduct;

	/**
	 * 1 game, 2 QQ, 3 phone (MemberTrade.orderType).
	 */
	public int getOrderType() {
		if ("qq".equals(type)) {
			return 2;
		}
		if ("phone".equals(type)) {
			return 3;
		}
		return 1;
	}
}
