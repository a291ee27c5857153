/*
 * Holds lazily built executors for the process, reached through
 * ThreadPool.Companion.getInstance(), which creates the one instance on the first call through
 * InstanceFactory. Each executor sits in a Kotlin Lazy, so no pool or thread exists until a method
 * first asks for it, and kotlin.lazy with only an initializer synchronizes that first creation.
 * executeDownload wraps a function in RunnableTask and sends it to the pool in fixedExecutor,
 * sized from poolSize. executeSingle sends to the single-thread executor, so its tasks run one
 * after another.
 */
package com.coloros.uxcenter.pool;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;


import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {
    static final KProperty[] $$delegatedProperties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThreadPool.class), "downloadExecutor", "getDownloadExecutor()Ljava/util/concurrent/Executor;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThreadPool.class), "fixedExecutor", "getFixedExecutor()Ljava/util/concurrent/Executor;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThreadPool.class), "singleExecutor", "getSingleExecutor()Ljava/util/concurrent/Executor;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThreadPool.class), "cachedExecutor", "getCachedExecutor()Ljava/util/concurrent/Executor;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThreadPool.class), "scheduledExecutor", "getScheduledExecutor()Ljava/util/concurrent/ScheduledExecutorService;"))};
    public static final ThreadPoolCompanion Companion = new ThreadPoolCompanion(null);

    /**
     * Static, so every call to getInstance returns the instance built by the first call.
     */
    private static final Lazy instanceHolder = LazyKt.lazy(InstanceFactory.INSTANCE);

    /**
     * Half the available processors, rounded down, plus one: 8 processors give 5 threads, and 1
     * processor gives 1.
     */
    private final int poolSize = ((Runtime.getRuntime().availableProcessors() / 2) + 1);

    /**
     * Holds the three-thread pool from FixedExecutorFactory, built only when its value is first
     * requested.
     */
    private final Lazy downloadExecutor = LazyKt.lazy(FixedExecutorFactory.INSTANCE);
    private final Lazy fixedExecutor;
    private final Lazy singleExecutor;
    private final Lazy cachedExecutor;
    private final Lazy scheduledExecutor;

    private ThreadPool() {
        // As a local class it captures this ThreadPool, so create reads poolSize when the pool is
        // first built. The pool uses poolSize as both core and maximum, queues extra tasks without
        // bound, and lets idle threads exit after 60 seconds.
        final class DownloadExecutorFactory extends Lambda<ThreadPoolExecutor> implements Function0<ThreadPoolExecutor> {
            DownloadExecutorFactory() {
                super(0);
            }

            @Override
            public ThreadPoolExecutor invoke() {
                return create();
            }

            public final ThreadPoolExecutor create() {
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                return threadPoolExecutor;
            }
        }
        // This poolSize-wide pool is the one executeDownload submits to.
        fixedExecutor = LazyKt.lazy(new DownloadExecutorFactory());
        singleExecutor = LazyKt.lazy(SingleExecutorFactory.INSTANCE);
        cachedExecutor = LazyKt.lazy(CachedExecutorFactory.INSTANCE);
        // Also captures this instance, so the scheduled pool gets poolSize core threads.
        final class ScheduledExecutorFactory extends Lambda<ScheduledExecutorService> implements Function0<ScheduledExecutorService> {
            ScheduledExecutorFactory() {
                super(0);
            }

            @Override
            public ScheduledExecutorService invoke() {
                return create();
            }

            public final ScheduledExecutorService create() {
                return Executors.newScheduledThreadPool(poolSize);
            }
        }
        scheduledExecutor = LazyKt.lazy(new ScheduledExecutorFactory());
    }

    public static final class ThreadPoolCompanion {
        static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ThreadPoolCompanion.class), "instance", "getInstance()Lcom/coloros/uxcenter/pool/UxThreadPool;"))};

        private ThreadPoolCompanion() {
        }

        public ThreadPoolCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the same ThreadPool on every call; the cast is needed because the Lazy holder is
         * untyped.
         */
        public final ThreadPool getInstance() {
            return (ThreadPool) getInstanceHolder().getValue();
        }
    }

    /**
     * InstanceFactory calls this with null; the marker is ignored and construction delegates to
     * the private constructor.
     */
    public ThreadPool(DefaultConstructorMarker marker) {
        this();
    }

    private static Lazy getInstanceHolder() {
        return instanceHolder;
    }

    /**
     * Each call wraps the function in a new RunnableTask; the first call also builds the pool.
     * Tasks beyond poolSize running at once wait in its unbounded queue.
     */
    public final void executeDownload(Function0<Unit> runnable) {
        getFixedExecutor().execute(new RunnableTask(runnable));
    }

    /**
     * Tasks sent here run one at a time, in submission order, on one worker thread.
     */
    public final void executeSingle(Function0<Unit> runnable) {
        getSingleExecutor().execute(new RunnableTask(runnable));
    }

    /**
     * The first call builds the pool; the cast holds because the initializer returns a
     * ThreadPoolExecutor.
     */
    private final Executor getFixedExecutor() {
        return (Executor) this.fixedExecutor.getValue();
    }

    private final Executor getSingleExecutor() {
        return (Executor) this.singleExecutor.getValue();
    }
}
