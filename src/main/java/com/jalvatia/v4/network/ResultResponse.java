package com.jalvatia.v4.network;

/**
 * Reply of a server call whose payload is kept as JSON text. finished is true when the call
 * failed, and getMessage() then tells why.
 */
public final class ResultResponse {
	/**
	 * Public and mutable, unlike message and data.
	 */
	public boolean finished;
	private final String message;
	private final String data;

	public ResultResponse(boolean finished, String message, String data) {
		this.finished = finished;
		this.message = message;
		this.data = data;
	}

	public final String getData() {
		return data;
	}

	public final String getMessage() {
		return message;
	}
}
