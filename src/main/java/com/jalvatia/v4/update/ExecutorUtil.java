/*
 * Runs background tasks on one shared thread pool. It has five core threads and grows to at most
 * 100 once its 10-slot queue is full.
 */
package com.jalvatia.v4.update;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;


public final class ExecutorUtil {
	private static int corePoolSize = 5;
	private static int maximumPoolSize = 100;
	/**
	 * keepAliveTime is passed with TimeUnit.SECONDS, so idle extra threads wait 10000 seconds
	 * before ending.
	 */
	private static int keepAliveTime = 1000 * 10;
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
	private static ThreadFactory threadFactory = new NamedThreadFactory();
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,
			maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);

	public static void execute(Runnable runnable) {
		// With 100 threads busy and 10 tasks queued, the default policy throws
		// RejectedExecutionException.
		executor.execute(runnable);
	}
}
