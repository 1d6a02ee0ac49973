/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: names the worker threads and keeps them from holding the JVM open.
 */
package com.calnolor.ucard.server;

import java.util.concurrent.ThreadFactory;

public class DaemonThreadFactory implements ThreadFactory {
	private final String prefix;
	private int count = 0;

	public DaemonThreadFactory(String prefix) {
		this.prefix = prefix;
	}

	public synchronized Thread newThread(Runnable runnable) {
		count++;
		Thread thread = new Thread(runnable, prefix + "-" + count);
		thread.setDaemon(true);
		return thread;
	}
}
