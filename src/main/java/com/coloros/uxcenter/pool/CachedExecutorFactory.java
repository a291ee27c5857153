/*
 * Supplies, through invoke, a new cached pool with no core threads and up to Integer.MAX_VALUE
 * threads that exit after 60 idle seconds; the SynchronousQueue hands each task straight to a
 * thread, creating one when none is idle.
 */
package com.coloros.uxcenter.pool;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class CachedExecutorFactory extends Lambda<ThreadPoolExecutor> implements Function0<ThreadPoolExecutor> {
    public static final CachedExecutorFactory INSTANCE = new CachedExecutorFactory();

    CachedExecutorFactory() {
        super(0);
    }

    @Override
    public ThreadPoolExecutor invoke() {
        return create();
    }

    public final ThreadPoolExecutor create() {
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
    }
}
