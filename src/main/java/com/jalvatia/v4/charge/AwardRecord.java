/*
 * Plain mutable holder for one award record: a numeric id, an int type and status, and a string
 * payload, each read and written only through its own getter and setter.
 */
package com.jalvatia.v4.charge;

public final class AwardRecord {
	private long id;

	private int type;

	private String data;

	private int status;

	public final void setId(long id) {
		this.id = id;
	}

	public final void setData(String data) {
		this.data = data;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final long getId() {
		return id;
	}

	public final String getData() {
		return data;
	}

	public final int getStatus() {
		return status;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}
}
