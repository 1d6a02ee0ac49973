/*
 * Names each pool thread "threadPool thread:" plus a counter from 0; the atomic counter keeps
 * numbers distinct when threads are created concurrently.
 */
package com.jalvatia.v4.update;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCount = new AtomicInteger();

	@Override
	public final Thread newThread(Runnable runnable) {
		return new Thread(runnable, "threadPool thread:" + threadCount.getAndIncrement());
	}
}
