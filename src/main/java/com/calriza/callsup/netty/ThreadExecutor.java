package com.calriza.callsup.netty;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background work off the main thread: connecting the TCP link runs on the normal executor, one
 * task at a time, and slow lookups such as store prices on the low-priority one.
 */
public class ThreadExecutor {

    private static final ExecutorService NORMAL = Executors.newSingleThreadExecutor(factory("executor-normal", Thread.NORM_PRIORITY));
    private static final ExecutorService LOW = Executors.newFixedThreadPool(2, factory("executor-low", Thread.MIN_PRIORITY));

    private static ThreadFactory factory(final String name, final int priority) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                t.setPriority(priority);
                return t;
            }
        };
    }

    public static void executeNormal(Runnable runnable) {
        NORMAL.execute(runnable);
    }

    public static void executeLow(Runnable runnable) {
        LOW.execute(runnable);
    }
}
