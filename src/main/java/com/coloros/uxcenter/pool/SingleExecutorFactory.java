package com.coloros.uxcenter.pool;

import a.f.a.a_2;
import a.f.b.k;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class SingleExecutorFactory extends k implements a_2<ExecutorService> {
    public static final SingleExecutorFactory INSTANCE = new SingleExecutorFactory();

    @Override
    public ExecutorService a() {
        return create();
    }

    public final ExecutorService create() {
        // One worker runs tasks one at a time in submission order. That thread stays alive while
        // idle.
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        return executorService;
    }

    SingleExecutorFactory() {
        super(0);
    }
}
