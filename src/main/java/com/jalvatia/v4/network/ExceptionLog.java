package com.jalvatia.v4.network;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a caught exception into text for the log.
 */
public final class ExceptionLog {

	/**
	 * The whole trace, causes included, with line breaks as printStackTrace writes them.
	 */
	public static String stackTraceToString(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
