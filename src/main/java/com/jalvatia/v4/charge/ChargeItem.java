/*
 * Plain mutable holder of three int values, count, amount and price, with no derived values or
 * checks between them.
 */
package com.jalvatia.v4.charge;

public final class ChargeItem {
	private int count;
	private int amount;
	private int price;

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getPrice() {
		return price;
	}

	public final void setPrice(int price) {
		this.price = price;
	}

	public final int getAmount() {
		return amount;
	}

	public final void setAmount(int amount) {
		this.amount = amount;
	}
}
