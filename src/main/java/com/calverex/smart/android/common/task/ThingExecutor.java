/*
 * Holds one process-wide executor with one daemon worker and a queue of 64 tasks. Queued tasks run
 * one at a time in submission order. Because the thread is a daemon, it never keeps the process
 * alive by itself.
 */
package com.calverex.smart.android.common.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs SDK work off the caller's thread, one task after another in the order given.
 */
public final class ThingExecutor {
    private static final ThingExecutor INSTANCE = new ThingExecutor();

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(64), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "thing-executor");
                    thread.setDaemon(true);
                    return thread;
                }
            }, new ThreadPoolExecutor.CallerRunsPolicy());

    private ThingExecutor() {
    }

    public static ThingExecutor getInstance() {
        return INSTANCE;
    }

    /** Queues the task; when the queue is full the caller runs it itself. */
    public void excutorCallerRunsPolicy(Runnable runnable) {
        executor.execute(runnable);
    }
}
