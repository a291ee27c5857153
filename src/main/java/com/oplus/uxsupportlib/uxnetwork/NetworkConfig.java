/*
 * Immutable settings for the network client, built through Builder. They cover three executors,
 * optional connect, read and write timeouts, a retry count, an optional OkHttp Dispatcher, the
 * base URL, resume, threading and verbose flags, and an optional URL resolver. Builder.build fills
 * the gaps for executors, retries and base URL before calling the private constructor, so those
 * getters return fallbacks rather than null. Missing executors come from ExecutorFactory, which
 * sizes a fixed pool from the CPU count and wraps it in a LazyExecutor. Timeouts, dispatcher and
 * resolver stay null when unset, and the client then skips the timeouts and the dispatcher.
 */
package com.oplus.uxsupportlib.uxnetwork;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import com.oplus.uxsupportlib.uxnetwork.internal.LazyExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

public final class NetworkConfig {

    public static final ExecutorFactory Companion = new ExecutorFactory(null);

    private final Executor ioExecutor;
    private final Executor callbackExecutor;
    private final Executor workerExecutor;
    private final Pair<Long, TimeUnit> connectTimeout;
    private final Pair<Long, TimeUnit> readTimeout;
    private final Pair<Long, TimeUnit> writeTimeout;
    private final int maxRetries;
    private final Dispatcher dispatcher;
    private final String baseUrl;
    private final boolean resumeEnabled;
    private final boolean multiThreaded;
    private final boolean verbose;
    private final UrlResolver urlResolver;
    /**
     * Keep-alive shared by every pool built in newExecutor: idle threads, core ones included, end
     * after 60 seconds.
     */
    private static final Pair<Long, TimeUnit> defaultKeepAlive = new Pair<>(60L, TimeUnit.SECONDS);

    /**
     * Every setting is optional; multiThreaded starts true, the other flags start false, and null
     * fields are resolved in build.
     */
    public static class Builder {
        private Pair<Long, ? extends TimeUnit> connectTimeout;
        private Pair<Long, ? extends TimeUnit> readTimeout;
        private Pair<Long, ? extends TimeUnit> writeTimeout;

        private Integer workerThreads;
        private Integer callbackThreads;
        private Integer ioThreads;

        private Integer maxRetries;

        private Dispatcher dispatcher;

        private Executor workerExecutor;
        private Executor callbackExecutor;
        private Executor ioExecutor;

        private UrlResolver urlResolver;

        private boolean resumeEnabled;
        private boolean multiThreaded = true;
        private boolean verbose;

        private String baseUrl;

        /**
         * Any value is accepted here; when no explicit io executor is given, a count below 1 makes
         * the ThreadPoolExecutor constructor throw once the pool is created.
         */
        public final Builder setIoThreads(int nums) {
            ioThreads = nums;
            return this;
        }

        /**
         * Zero is allowed and means a single attempt with no retries; negative counts are
         * rejected.
         */
        public final Builder setMaxRetries(int nums) {
            if (!(nums >= 0)) {
                String message = "Retry number " + nums + ". Number must be greater than 1";
                throw new IllegalArgumentException(message.toString());
            }
            maxRetries = nums;
            return this;
        }

        /**
         * Each executor is resolved the same way. An explicitly set executor wins; otherwise a new
         * lazy pool is sized by the matching thread count or, failing that, by availableProcessors
         * / 2 + 1. With 8 processors and no settings, that gives three separate 5-thread pools.
         */
        public NetworkConfig build() {
            Executor callback = callbackExecutor;

            if(callback == null) {
                int threads = callbackThreads != null ? callbackThreads : NetworkConfig.Companion.getDefaultThreadCount(NetworkConfig.Companion);
                callback = NetworkConfig.Companion.createExecutor(NetworkConfig.Companion, threads);
            }

            Executor io = ioExecutor;
            if(io == null) {
                int threads = ioThreads != null ? ioThreads : NetworkConfig.Companion.getDefaultThreadCount(NetworkConfig.Companion);
                io = NetworkConfig.Companion.createExecutor(NetworkConfig.Companion, threads);
            }

            Executor work = workerExecutor;
            if(work == null) {
                int threads = workerThreads != null ? workerThreads : NetworkConfig.Companion.getDefaultThreadCount(NetworkConfig.Companion);
                work = NetworkConfig.Companion.createExecutor(NetworkConfig.Companion, threads);
            }

            return new NetworkConfig(
                    io,
                    callback,
                    work,
                    connectTimeout,
                    readTimeout,
                    writeTimeout,
                    maxRetries != null ? maxRetries : NetworkConfig.Companion.getDefaultMaxRetries(NetworkConfig.Companion),
                    dispatcher,
                    baseUrl != null ? baseUrl : "http://localhost/",
                    resumeEnabled,
                    multiThreaded,
                    verbose,
                    urlResolver
            );
        }
    }

    /**
     * Read by each pool created in newExecutor, so all pools use the same keep-alive time and
     * unit.
     */
    public static final Pair getDefaultKeepAlive() {
        return defaultKeepAlive;
    }

    /**
     * The static helpers take the factory instance and call its private methods, which lets
     * Builder reach the defaults through NetworkConfig.Companion.
     */
    public static final class ExecutorFactory {
        private ExecutorFactory() {
        }

        public ExecutorFactory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public static final int getDefaultThreadCount(ExecutorFactory factory) {
            return factory.computeThreadCount();
        }

        public static final Executor createExecutor(ExecutorFactory factory, int threadCount) {
            return factory.newExecutor(threadCount);
        }

        public static final int getDefaultMaxRetries(ExecutorFactory factory) {
            return factory.defaultRetries();
        }

        private final int computeThreadCount() {
            // Integer division: 8 processors give 5 threads and 1 processor gives 1, so the result
            // is at least 1.
            return Runtime.getRuntime().availableProcessors() / 2 + 1;
        }

        private final int defaultRetries() {
            // A default of 0 retries means RetryInterceptor makes only the initial attempt.
            return 0;
        }

        private final Executor newExecutor(final int threadCount) {
            // The thread pool is only created once the executor is first used
            return new LazyExecutor(new Function0<Executor>() {
                public final ThreadPoolExecutor createThreadPool() {
                    // Core and maximum size are equal and the queue is unbounded, so the pool
                    // never grows past threadCount; extra tasks wait in the queue instead of being
                    // rejected.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(threadCount, threadCount,
                            ((Number) NetworkConfig.getDefaultKeepAlive().getFirst()).longValue(),
                            (TimeUnit) NetworkConfig.getDefaultKeepAlive().getSecond(),
                            (BlockingQueue) new LinkedBlockingQueue());
                    // Lets core threads exit after the keep-alive as well, so an idle pool ends up
                    // holding no threads.
                    executor.allowCoreThreadTimeOut(true);
                    return executor;
                }

                @Override
                public Executor invoke() {
                    return createThreadPool();
                }
            });
        }
    }

    /**
     * Maps one URL string to another; NetworkConfig only stores it, and the mapping itself is
     * supplied by the caller.
     */
    public interface UrlResolver {
        String resolve(String url);
    }

    private NetworkConfig(Executor ioExecutor, Executor callbackExecutor, Executor workerExecutor,
                          Pair<Long, ? extends TimeUnit> connectTimeout,
                          Pair<Long, ? extends TimeUnit> readTimeout,
                          Pair<Long, ? extends TimeUnit> writeTimeout,
                          int maxRetries, Dispatcher dispatcher,
                          String baseUrl, boolean resumeEnabled,
                          boolean multiThreaded, boolean verbose, UrlResolver urlResolver) {
        this.ioExecutor = ioExecutor;
        this.callbackExecutor = callbackExecutor;
        this.workerExecutor = workerExecutor;
        // The casts only narrow the wildcard type for the getters; generics are erased, so no
        // runtime check takes place.
        this.connectTimeout = (Pair<Long, TimeUnit>) connectTimeout;
        this.readTimeout = (Pair<Long, TimeUnit>) readTimeout;
        this.writeTimeout = (Pair<Long, TimeUnit>) writeTimeout;
        this.maxRetries = maxRetries;
        this.dispatcher = dispatcher;
        this.baseUrl = baseUrl;
        this.resumeEnabled = resumeEnabled;
        this.multiThreaded = multiThreaded;
        this.verbose = verbose;
        this.urlResolver = urlResolver;
    }

    public final Executor getIoExecutor() {
        return this.ioExecutor;
    }

    public final Executor getCallbackExecutor() {
        return this.callbackExecutor;
    }

    public final Executor getWorkerExecutor() {
        return this.workerExecutor;
    }

    public final Pair<Long, TimeUnit> getConnectTimeout() {
        return (Pair<Long, TimeUnit>) this.connectTimeout;
    }

    public final Pair<Long, TimeUnit> getReadTimeout() {
        return (Pair<Long, TimeUnit>) this.readTimeout;
    }

    public final Pair<Long, TimeUnit> getWriteTimeout() {
        return (Pair<Long, TimeUnit>) this.writeTimeout;
    }

    public final int getMaxRetries() {
        return this.maxRetries;
    }

    public final Dispatcher getDispatcher() {
        return this.dispatcher;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final boolean isResumeEnabled() {
        return this.resumeEnabled;
    }

    public final boolean isMultiThreaded() {
        return this.multiThreaded;
    }

    public final boolean isVerbose() {
        return this.verbose;
    }

    public final UrlResolver getUrlResolver() {
        return this.urlResolver;
    }

}
