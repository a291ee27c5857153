package com.coloros.uxcenter.pool;

import a.e_2;
import a.f.a.a_2;
import a.f.b.k;
import a.f.b.q;
import a.f.b.s;
import a.f_2;
import a.j.g;
import a.u;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {
    static final g[] $$delegatedProperties = {
            (g) s.a(new q(s.a(ThreadPool.class), "downloadExecutor", "getDownloadExecutor()Ljava/util/concurrent/Executor;")),
            (g) s.a(new q(s.a(ThreadPool.class), "fixedExecutor", "getFixedExecutor()Ljava/util/concurrent/Executor;")),
            (g) s.a(new q(s.a(ThreadPool.class), "singleExecutor", "getSingleExecutor()Ljava/util/concurrent/Executor;")),
            (g) s.a(new q(s.a(ThreadPool.class), "cachedExecutor", "getCachedExecutor()Ljava/util/concurrent/Executor;")),
            (g) s.a(new q(s.a(ThreadPool.class), "scheduledExecutor", "getScheduledExecutor()Ljava/util/concurrent/ScheduledExecutorService;"))};
    public static final Companion Companion = new Companion(null);

    /**
     * Holder of the shared instance, which getInstance reads on every call.
     */
    private static final e_2 instanceHolder = f_2.a(InstanceFactory.INSTANCE);

    /**
     * Integer division: 8 processors give 5, 2 give 2, 1 gives 1. This size is shared by
     * fixedExecutor and scheduledExecutor.
     */
    private final int poolSize = ((Runtime.getRuntime().availableProcessors() / 2) + 1);

    /**
     * executeDownload submits to fixedExecutor, not to this three-thread executor.
     */
    private final e_2 downloadExecutor = f_2.a(FixedExecutorFactory.INSTANCE);
    private final e_2 fixedExecutor;
    private final e_2 singleExecutor;
    private final e_2 cachedExecutor;
    private final e_2 scheduledExecutor;

    private ThreadPool() {
        // This is a local class so that it can read poolSize. Core equals max and the queue is
        // unbounded, so extra tasks wait rather than add threads. Idle threads end after 60 s.
        final class DownloadExecutorFactory extends k implements a_2<ThreadPoolExecutor> {
            DownloadExecutorFactory() {
                super(0);
            }

            @Override
            public ThreadPoolExecutor a() {
                return create();
            }

            public final ThreadPoolExecutor create() {
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                return threadPoolExecutor;
            }
        }
        // Field initializers run before the constructor body, so poolSize is already set when
        // these factories use it.
        fixedExecutor = f_2.a(new DownloadExecutorFactory());
        singleExecutor = f_2.a(SingleExecutorFactory.INSTANCE);
        cachedExecutor = f_2.a(CachedExecutorFactory.INSTANCE);
        final class ScheduledExecutorFactory extends k implements a_2<ScheduledExecutorService> {
            ScheduledExecutorFactory() {
                super(0);
            }

            @Override
            public ScheduledExecutorService a() {
                return create();
            }

            public final ScheduledExecutorService create() {
                // Keeps poolSize core threads even when idle.
                return Executors.newScheduledThreadPool(poolSize);
            }
        }
        scheduledExecutor = f_2.a(new ScheduledExecutorFactory());
    }

    public static final class Companion {
        static final g[] $$delegatedProperties = {(g) s.a(new q(s.a(Companion.class), "instance", "getInstance()Lcom/coloros/uxcenter/pool/UxThreadPool;"))};

        private Companion() {
        }

        public Companion(a.f.b.g marker) {
            this();
        }

        public final ThreadPool getInstance() {
            return (ThreadPool) getInstanceHolder().a();
        }
    }

    public ThreadPool(a.f.b.g marker) {
        this();
    }

    private static e_2 getInstanceHolder() {
        return instanceHolder;
    }

    /**
     * Tasks run on up to poolSize threads, and any surplus waits in the unbounded queue.
     */
    public final void executeDownload(a_2<u> runnable) {
        getFixedExecutor().execute(new RunnableTask(runnable));
    }

    /**
     * Tasks run one at a time, in the order they were submitted.
     */
    public final void executeSingle(a_2<u> runnable) {
        getSingleExecutor().execute(new RunnableTask(runnable));
    }

    private final Executor getFixedExecutor() {
        return (Executor) this.fixedExecutor.a();
    }

    private final Executor getSingleExecutor() {
        return (Executor) this.singleExecutor.a();
    }
}
