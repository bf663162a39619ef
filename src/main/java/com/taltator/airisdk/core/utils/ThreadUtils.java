/*
 * Holds one cached thread pool, created at class load and shared by every caller of
 * getCachedThreadPool.
 */
package com.taltator.airisdk.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();

    public static ExecutorService getCachedThreadPool() {
        return CACHED_POOL;
    }
}
