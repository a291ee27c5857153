package com.coloros.uxcenter.pool;

import a.f.a.a_2;
import a.f.b.k;

final class InstanceFactory extends k implements a_2<ThreadPool> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public ThreadPool a() {
        return create();
    }

    /**
     * The null argument is ignored by the ThreadPool constructor.
     */
    public final ThreadPool create() {
        return new ThreadPool(null);
    }
}
