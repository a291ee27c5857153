/*
 * Supplies a new ThreadPool through its public marker constructor, passing null; ThreadPool wraps
 * this factory in a static lazy holder, so it runs once.
 */
package com.coloros.uxcenter.pool;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


final class InstanceFactory extends Lambda<ThreadPool> implements Function0<ThreadPool> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public ThreadPool invoke() {
        return create();
    }

    public final ThreadPool create() {
        return new ThreadPool(null);
    }
}
