/*
 * Holds two static thread pools created once when the class loads, one for general tasks and one
 * for HTTP tasks, and queues Runnables on them. The HTTP pool is three threads larger at both core
 * and maximum size.
 */
package com.valdatro.handnear.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static boolean initialized = false;

    private static int processorCount = Runtime.getRuntime().availableProcessors();

    private static ThreadPoolExecutor normalPool;

    private static ThreadPoolExecutor httpPool;

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    static {
        initPools();
    }

    private static void initPools() {
        // The static block already runs this once; the flag only guards further calls.
        if (!initialized) {
            BlockingQueue<Runnable> normalWorkQueue = new LinkedBlockingQueue<Runnable>();

            // With an unbounded LinkedBlockingQueue the pool never grows past its core size,
            // processorCount * 4, such as 16 on four cores; extra tasks wait in the queue, so the
            // maximum and the one-second keep-alive have no effect.
            normalPool = new ThreadPoolExecutor(processorCount * 4, processorCount * 6, 1,
                    keepAliveUnit, normalWorkQueue);

            BlockingQueue<Runnable> httpWorkQueue = new LinkedBlockingQueue<Runnable>();
            // On four cores this gives a core size of 19; the same unbounded-queue rule keeps it
            // there.
            httpPool = new ThreadPoolExecutor(processorCount * 4 + 3, processorCount * 6 + 3, 1,
                    keepAliveUnit, httpWorkQueue);

            initialized = true;
        }
    }

    public static void executeNormal(Runnable task) {
        normalPool.execute(task);
    }

    public static void executeHttp(Runnable task) {
        httpPool.execute(task);
    }
}
