/*
 * Lazily created shared executor that runs submitted Runnables one at a time, in submission order,
 * on a single worker thread, with room for 100 waiting tasks.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	private static TaskExecutor instance;
	private ThreadPoolExecutor executor;
	private int keepAliveSeconds = 120;
	private TimeUnit keepAliveUnit = TimeUnit.SECONDS;
	private BlockingQueue<Runnable> taskQueue;
	private int queueCapacity = 100;
	private int poolSize = 1;
	
	private TaskExecutor(Context context) {
		initExecutor();
	}
	
	/**
	 * The context argument is neither stored nor read.
	 */
	public static TaskExecutor getInstance(Context context) {
		if (instance == null) {
            instance = new TaskExecutor(context);

            return instance;
		}
		
		return instance;
	}
	
	public void initExecutor() {
		taskQueue = new LinkedBlockingQueue<Runnable>(queueCapacity);
		
		// With core and maximum size both 1, the keep-alive never ends the worker. Once 100 tasks
		// wait, execute throws RejectedExecutionException under the default abort policy.
		executor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveSeconds, keepAliveUnit, taskQueue);
	}
	
	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
