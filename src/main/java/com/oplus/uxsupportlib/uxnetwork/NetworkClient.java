/*
 * Builds one OkHttp client and one Retrofit instance from a NetworkConfig. It hands them, with a
 * shared Logger and the config, to the HTTP request manager, the download manager and a download
 * scheduler. Instances come only from Companion.create, which substitutes a default config when
 * given null. After that, single HTTP calls go to the request manager, and every task operation
 * (enqueue, observe, query, resume, pause, remove) is forwarded by id to the download manager.
 * Every call made through the OkHttp client passes through RetryInterceptor, which repeats failed
 * attempts up to the configured retry count.
 */
package com.oplus.uxsupportlib.uxnetwork;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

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

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class NetworkClient {
    private final OkHttpClient httpClient;
    private final Retrofit retrofit;
    private final Logger logger;
    private final NetworkConfig config;
    private final com.oplus.uxsupportlib.uxnetwork.NetworkConfig.UrlResolver urlResolver;
    private final HttpRequestManager requester;
    private final DownloadManager taskManager;
    private final DownloadScheduler scheduler;
    public static final com.oplus.uxsupportlib.uxnetwork.NetworkClient.Factory Companion = new com.oplus.uxsupportlib.uxnetwork.NetworkClient.Factory((DefaultConstructorMarker)null);

    /**
     * Delegates entirely to the request manager built in the constructor; this method adds only
     * the null check on the request.
     */
    public final <T> Result<T> singleRequest(HttpRequest<T> request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        return requester.execute(request);
    }

    /**
     * No id validation happens here; an unknown id is passed straight to the download manager.
     */
    public final LiveData<DownloadTask> observeTask(long taskId) {
        return taskManager.observeDownloadInfo(taskId);
    }

    public final DownloadTask getTask(long taskId) {
        return taskManager.getDownloadInfo(taskId);
    }

    /**
     * Returns the download manager's answer on whether the task could be resumed; it pairs with
     * stopTask, which pauses a task rather than deleting it.
     */
    public final boolean resumeTask(long taskId) {
        return taskManager.resume(taskId);
    }

    public final void stopTask(long taskId) {
        taskManager.pause(taskId);
    }

    /**
     * The varargs array is copied before it is passed on, so the manager never holds the caller's
     * array; a call with no ids forwards an empty array.
     */
    public final void stopTaskAndDelete(long... taskId) {
        Intrinsics.checkParameterIsNotNull(taskId, "taskId");
        taskManager.remove(Arrays.copyOf(taskId, taskId.length));
    }

    /**
     * Returns the new task's id as assigned by the download manager; an IOException from the
     * manager propagates to the caller.
     */
    public final long enqueueDownload(DownloadRequest request) throws IOException {
        Intrinsics.checkParameterIsNotNull(request, "request");
        return taskManager.enqueue(request);
    }

    /**
     * Construction order matters: the OkHttp client must exist before Retrofit wraps it, and
     * Retrofit and the Logger must exist before the three managers that share them are created.
     */
    private NetworkClient(Context context, NetworkConfig config) {
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // addInterceptor registers an application interceptor, so RetryInterceptor wraps the whole
        // call and each retry re-runs the rest of the chain.
        OkHttpClient.Builder clientBuilder = builder.addInterceptor((Interceptor) new RetryInterceptor(config.getMaxRetries()));
        // Each timeout is applied only when it is set, and a null pair leaves OkHttp's own default
        // for that timeout; for example a pair (30, SECONDS) becomes connectTimeout(30, SECONDS).
        Pair<Long, TimeUnit> timeout = config.getConnectTimeout();
        if(timeout != null) {
            clientBuilder.connectTimeout(((Number)timeout.getFirst()).longValue(), (TimeUnit)timeout.getSecond());
        }

        timeout = config.getReadTimeout();
        if(timeout != null) {
            clientBuilder.readTimeout(((Number)timeout.getFirst()).longValue(), (TimeUnit)timeout.getSecond());
        }

        timeout = config.getWriteTimeout();
        if(timeout != null) {
            clientBuilder.writeTimeout(((Number)timeout.getFirst()).longValue(), (TimeUnit)timeout.getSecond());
        }

        // Without a supplied Dispatcher, OkHttp keeps its own, so request concurrency limits then
        // come from OkHttp's defaults.
        Dispatcher dispatcher = config.getDispatcher();
        if(dispatcher != null) {
            clientBuilder.dispatcher(dispatcher);
        }

        this.httpClient = clientBuilder.build();
        Retrofit retrofitClient = (new Retrofit.Builder()).client(this.httpClient).baseUrl(config.getBaseUrl()).build();
        Intrinsics.checkExpressionValueIsNotNull(retrofitClient, "Retrofit.Builder()\n     \u2026Url)\n            .build()");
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

        // Example: resumeEnabled true with the builder's default multiThreaded true yields mode 1;
        // resumeEnabled false yields 0 whatever multiThreaded is.
        this.logger = new Logger(mode);
        HttpRequestManager manager = (HttpRequestManager)(new HttpRequestManagerImpl(this.retrofit, this.logger, config));
        this.requester = manager;
        // The process-wide application context is passed to the download manager instead of the
        // possibly short-lived context the caller supplied.
        Context ctx = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(ctx, "context.applicationContext");
        DownloadManager downloadManager = (DownloadManager)(new DownloadManagerImpl(ctx, this.retrofit, this.logger, config));
        this.taskManager = downloadManager;
        this.scheduler = (DownloadScheduler)(new RetrofitNetworkClient(this.retrofit, this.logger, config));
        this.urlResolver = config.getUrlResolver();
    }

    /**
     * The only way to obtain a NetworkClient, since the client's constructor is private.
     */
    public static final class Factory {
        public final NetworkClient create(Context context, NetworkConfig config) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if(config == null) {
                config = (new NetworkConfig.Builder()).build();
            }
            return new NetworkClient(context, config);
        }

        private Factory() {
        }

        public Factory(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Makes one initial attempt plus up to maxRetries more. With maxRetries 2, a server answering
     * 500 every time is called three times, and the third 500 response is returned rather than
     * thrown.
     */
    public static final class RetryInterceptor implements Interceptor {
        private final int maxRetries;

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkParameterIsNotNull(chain, "chain");
            Request request = chain.request();
            Response response = null;
            IOException exception = null;

            // The first attempt's IOException is kept rather than thrown, so the loop below can
            // retry the request.
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                exception = e;
            }

            // Retries while there is no successful response, at most maxRetries times
            int retryNum;
            for(retryNum = 0; (response == null || !response.isSuccessful()) && retryNum < maxRetries; ++retryNum) {
                // Closing the previous unsuccessful response releases its body, and the connection
                // behind it, before the next attempt starts.
                if((response != null ? response.body() : null) != null) {
                    response.close();
                }

                try {
                    response = chain.proceed(request);
                } catch (IOException e) {
                    exception = e;
                    // Clearing response after a failed retry stops an earlier stale response from
                    // being returned and keeps the loop going.
                    response = null;
                }
            }

            // A non-null response is returned even when unsuccessful, so callers see the last
            // status code once the retries run out.
            if(response != null) {
                return response;
            }
            if(exception == null) {
                throw new NullPointerException();
            }
            // Reached only when the last attempt threw; that attempt's IOException is rethrown.
            throw exception;
        }

        public RetryInterceptor(int maxRetries) {
            this.maxRetries = maxRetries;
        }


    }
}
