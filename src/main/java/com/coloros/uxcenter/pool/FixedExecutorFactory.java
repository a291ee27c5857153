/*
 * Supplies, through invoke, a new pool of exactly three threads with an unbounded
 * LinkedBlockingQueue, so a fourth concurrent task waits in the queue rather than growing the
 * pool.
 */
package com.coloros.uxcenter.pool;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class FixedExecutorFactory extends Lambda<ThreadPoolExecutor> implements Function0<ThreadPoolExecutor> {
    public static final FixedExecutorFactory INSTANCE = new FixedExecutorFactory();

    FixedExecutorFactory() {
        super(0);
    }

    @Override
    public ThreadPoolExecutor invoke() {
        return create();
    }

    public final ThreadPoolExecutor create() {
        int size = 3;
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        // Without this call the 60-second keep-alive would not apply to core threads, and the
        // three threads would stay alive once started.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }
}
