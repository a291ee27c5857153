/*
 * Network client that builds a Retrofit service for RetrofitApi. It keeps the logger, the worker
 * executor, the url resolver, a fresh result cache and a map of pending requests keyed by long
 * ids.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;

import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;
import com.oplus.uxsupportlib.uxnetwork.internal.api.RetrofitApi;
import com.oplus.uxsupportlib.uxnetwork.internal.log.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class RetrofitNetworkClient implements DownloadScheduler {

    private final RetrofitApi api;

    private final Executor executor;

    private final ResultCache cache;

    private final Logger logger;

    /**
     * Same type as the resolver that resolveBaseUrl takes to turn relative request urls into
     * absolute ones.
     */
    private final NetworkConfig.UrlResolver baseUrlProvider;

    private final ConcurrentHashMap<Long, Object> pendingRequests;

    public static final Companion companion = new Companion(null);

    /**
     * All three arguments must be non-null; the executor and the resolver are read from the config
     * once, here.
     */
    public RetrofitNetworkClient(Retrofit retrofit, Logger mLogUtils, NetworkConfig networkConfiguration) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        Intrinsics.checkParameterIsNotNull(mLogUtils, "mLogUtils");
        Intrinsics.checkParameterIsNotNull(networkConfiguration, "networkConfiguration");
        this.logger = mLogUtils;
        // Retrofit.create returns a proxy implementing RetrofitApi whose method calls become HTTP
        // requests.
        this.api = retrofit.create(RetrofitApi.class);
        this.executor = networkConfiguration.getWorkerExecutor();
        // Each client gets its own cache instance.
        this.cache = new ResultCache();
        this.baseUrlProvider = networkConfiguration.getUrlResolver();
        this.pendingRequests = new ConcurrentHashMap();
}

    public static final class Companion {

        private Companion() {
    }

        public Companion(DefaultConstructorMarker marker) {
            this();
    }
}
}
