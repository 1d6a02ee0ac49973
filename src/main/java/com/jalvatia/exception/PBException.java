package com.jalvatia.exception;

/**
 * An ad SDK failure with its code: 2000 no network, 2001 request failed, 2005 ad not loaded,
 * 2006 ad not ready, 2007 bad parameter; 1006 to 1009 are the server's own refusals.
 */
public class PBException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final String errorMsg;

	public PBException(int errorCode, String errorMsg) {
		// The message joins code and text, for example "2001: bad ad reply: ...". getErrorMsg
		// gives the text alone.
		super(errorCode + ": " + errorMsg);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
