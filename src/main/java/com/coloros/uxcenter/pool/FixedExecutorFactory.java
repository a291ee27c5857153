package com.coloros.uxcenter.pool;

import a.f.a.a_2;
import a.f.b.k;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class FixedExecutorFactory extends k implements a_2<ThreadPoolExecutor> {
    public static final FixedExecutorFactory INSTANCE = new FixedExecutorFactory();

    FixedExecutorFactory() {
        super(0);
    }

    @Override
    public ThreadPoolExecutor a() {
        return create();
    }

    public final ThreadPoolExecutor create() {
        int size = 3;
        // Core equals max at three, and the LinkedBlockingQueue is unbounded, so extra tasks queue
        // instead of adding threads. All three threads may end after 60 s idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }
}
