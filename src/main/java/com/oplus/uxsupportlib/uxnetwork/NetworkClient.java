package com.oplus.uxsupportlib.uxnetwork;

import a.f.b.g;
import a.f.b.j;
import a.l_2;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest;
import com.oplus.uxsupportlib.uxnetwork.http.Result;
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadManager;
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadManagerImpl;
import com.oplus.uxsupportlib.uxnetwork.internal.http.HttpRequestManager;
import com.oplus.uxsupportlib.uxnetwork.internal.http.HttpRequestManagerImpl;
import com.oplus.uxsupportlib.uxnetwork.internal.log.Logger;
import com.oplus.uxsupportlib.uxnetwork.internal.service.DownloadScheduler;
import com.oplus.uxsupportlib.uxnetwork.internal.service.RetrofitNetworkClient;

import d.s;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.n;
import okhttp3.w;
import okhttp3.z;

/**
 * Built through Companion.create. One httpClient and one retrofit object are shared by the request
 * manager, the download manager and the scheduler.
 */
public final class NetworkClient {
    private final z httpClient;
    private final s retrofit;
    private final Logger networkTypeHolder;
    private final NetworkConfig config;
    private final com.oplus.uxsupportlib.uxnetwork.NetworkConfig.UrlResolver urlResolver;
    private final HttpRequestManager requester;
    private final DownloadManager taskManager;
    private final DownloadScheduler scheduler;
    public static final com.oplus.uxsupportlib.uxnetwork.NetworkClient.Factory Companion = new com.oplus.uxsupportlib.uxnetwork.NetworkClient.Factory((g)null);

    public final <T> Result<T> singleRequest(HttpRequest<T> request) {
        j.b(request, "request");
        return requester.execute(request);
    }

    public final LiveData<DownloadTask> observeTask(long taskId) {
        return taskManager.observeDownloadInfo(taskId);
    }

    public final DownloadTask getTask(long taskId) {
        return taskManager.getDownloadInfo(taskId);
    }

    public final boolean removeAfterCancel(long taskId) {
        return taskManager.resume(taskId);
    }

    public final void stopTask(long taskId) {
        taskManager.pause(taskId);
    }

    public final void stopTaskAndDelete(long... taskId) {
        j.b(taskId, "taskId");
        // The varargs array is copied before it is handed on, so later changes by the caller do
        // not reach the manager. An empty call passes an empty array.
        taskManager.remove(Arrays.copyOf(taskId, taskId.length));
    }

    public final long enqueueDownload(DownloadRequest request) throws IOException {
        j.b(request, "request");
        return taskManager.enqueue(request);
    }

    private NetworkClient(Context context, NetworkConfig config) {
        this.config = config;
        z.a_2 builder = new z.a_2();
        // The retry interceptor is added with the configured count; a count of 0 leaves a single
        // attempt.
        z.a_2 clientBuilder = builder.a((w) new RetryInterceptor(config.getMaxRetries()));
        l_2<Long, TimeUnit> timeout = config.getConnectTimeout();
        // Each timeout is applied only when configured; a null one skips that builder call.
        if(timeout != null) {
            clientBuilder.a(((Number)timeout.a()).longValue(), (TimeUnit)timeout.b());
        }

        timeout = config.getReadTimeout();
        if(timeout != null) {
            clientBuilder.b(((Number)timeout.a()).longValue(), (TimeUnit)timeout.b());
        }

        timeout = config.getWriteTimeout();
        if(timeout != null) {
            clientBuilder.c(((Number)timeout.a()).longValue(), (TimeUnit)timeout.b());
        }

        n dispatcher = config.getDispatcher();
        if(dispatcher != null) {
            clientBuilder.a(dispatcher);
        }

        // The client must be built before retrofit, and retrofit before the managers, since each
        // takes the one before it.
        this.httpClient = clientBuilder.E();
        s retrofitClient = (new s.a_2()).a(this.httpClient).a(config.getBaseUrl()).a();
        j.a(retrofitClient, "Retrofit.Builder()\n     \u2026Url)\n            .build()");
        this.retrofit = retrofitClient;
        // 0 when resume is disabled, 1 when it is enabled and multi-threaded, 2 otherwise
        int mode;
        if(config.isResumeEnabled()) {
            if(config.isMultiThreaded()) {
                mode = 1;
            } else {
                mode = 2;
            }
        } else {
            mode = 0;
        }

        this.networkTypeHolder = new Logger(mode);
        HttpRequestManager manager = (HttpRequestManager)(new HttpRequestManagerImpl(this.retrofit, this.networkTypeHolder, config));
        this.requester = manager;
        // The managers get the application context, so they do not keep the caller's context
        // alive, which may be an Activity.
        Context ctx = context.getApplicationContext();
        j.a(ctx, "context.applicationContext");
        DownloadManager downloadManager = (DownloadManager)(new DownloadManagerImpl(ctx, this.retrofit, this.networkTypeHolder, config));
        this.taskManager = downloadManager;
        this.scheduler = (DownloadScheduler)(new RetrofitNetworkClient(this.retrofit, this.networkTypeHolder, config));
        this.urlResolver = config.getUrlResolver();
    }

    public static final class Factory {
        public final NetworkClient create(Context context, NetworkConfig config) {
            j.b(context, "context");
            // A null config gets every Builder default.
            if(config == null) {
                config = (new NetworkConfig.Builder()).build();
            }
            return new NetworkClient(context, config);
        }

        private Factory() {
        }

        public Factory(a.f.b.g $constructor_marker) {
            this();
        }
    }

    /**
     * Retries a request inside the client chain. There are at most maxRetries + 1 attempts: with
     * 2, a request that keeps failing is tried three times.
     */
    private static final class RetryInterceptor implements w {
        private final int maxRetries;

        @Override
        public ad intercept(w.a_2 chain) throws IOException {
            j.b(chain, "chain");
            ab request = chain.a();
            ad response = null;
            IOException exception = null;

            try {
                response = chain.a(request);
            } catch (IOException e) {
                exception = e;
            }

            // Retries while there is no successful response, at most maxRetries times
            int retryNum;
            for(retryNum = 0; (response == null || !response.a()) && retryNum < maxRetries; ++retryNum) {
                if((response != null ? response.k() : null) != null) {
                    // The superseded response is closed before it is replaced, so it is not left
                    // open.
                    response.close();
                }

                try {
                    response = chain.a(request);
                } catch (IOException e) {
                    exception = e;
                    response = null;
                }
            }

            // The last response is returned even if it never succeeded. An exception is thrown
            // only when the final attempt gave no response, and an earlier exception is dropped
            // once a later attempt returns one.
            if(response != null) {
                return response;
            }
            if(exception == null) {
                throw new NullPointerException();
            }
            throw exception;
        }

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }


    }
}
