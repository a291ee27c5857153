/*
 * Supplies a new single-thread executor whose tasks run one at a time in submission order, queued
 * without bound; unlike the pools that allow core timeout, its worker thread stays alive once
 * started.
 */
package com.coloros.uxcenter.pool;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class SingleExecutorFactory extends Lambda<ExecutorService> implements Function0<ExecutorService> {
    public static final SingleExecutorFactory INSTANCE = new SingleExecutorFactory();

    @Override
    public ExecutorService invoke() {
        return create();
    }

    public final ExecutorService create() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        return executorService;
    }

    SingleExecutorFactory() {
        super(0);
    }
}
