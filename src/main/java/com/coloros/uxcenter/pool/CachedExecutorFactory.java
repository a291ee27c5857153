package com.coloros.uxcenter.pool;

import a.f.a.a_2;
import a.f.b.k;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class CachedExecutorFactory extends k implements a_2<ThreadPoolExecutor> {
    public static final CachedExecutorFactory INSTANCE = new CachedExecutorFactory();

    CachedExecutorFactory() {
        super(0);
    }

    @Override
    public ThreadPoolExecutor a() {
        return create();
    }

    public final ThreadPoolExecutor create() {
        // No core threads and a SynchronousQueue: each task is handed off directly, starting a new
        // thread if none is idle. Idle threads end after 60 s.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
    }
}
