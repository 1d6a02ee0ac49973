package com.jalvatia.v4.network;

/**
 * Reply of a server call whose payload has already been turned into an object (a VersionInfo, a
 * list of ChargeState, a PayResult, a GameBundle ...). isFailed() is true when the call failed,
 * and getMessage() then tells why.
 */
public final class Response {
	private final boolean failed;
	private final String message;
	private final Object data;

	/**
	 * No checks: data may be null and its type depends on the call, so callers cast it.
	 */
	public Response(boolean failed, String message, Object data) {
		this.failed = failed;
		this.message = message;
		this.data = data;
	}

	public final boolean isFailed() {
		return failed;
	}

	public final String getMessage() {
		return message;
	}

	public final Object getData() {
		return data;
	}
}
