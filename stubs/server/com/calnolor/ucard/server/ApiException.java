/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: a refusal, sent as HTTP 200 with {"ok":false,"msg":...}.
 */
package com.calnolor.ucard.server;

/**
 * Thrown by an action to refuse a request; the message goes to the client as "msg".
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}
}
