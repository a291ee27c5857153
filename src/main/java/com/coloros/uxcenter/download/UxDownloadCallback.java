/*
 * Watches a download task's LiveData on the main thread and turns its final states into broadcasts
 * to the requesting package. setListener first queues removal of any previous observer and stores
 * the new LiveData. It then, on the main thread, creates a DownloadObserver, records it in the
 * observer field and attaches it with observeForever. The observer restarts a task with status 4
 * up to three times. After giving up, or on status 5 after unzipping on the download pool, it
 * calls removeCallback and sends one DOWNLOAD_STATUS broadcast. It reports only while it is still
 * the observer recorded on its owning UxDownloadCallback, so an observer that has been replaced
 * stays silent.
 */
package com.coloros.uxcenter.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.coloros.uxcenter.UxCenterClient;
import com.coloros.uxcenter.download2.UxInnerManager;
import com.coloros.uxcenter.pool.ThreadPool;
import com.coloros.uxcenter.utils.MainThreadRunner;
import com.coloros.uxcenter.utils.UxLogger;
import com.oplus.uxsupportlib.uxnetwork.download.DownloadTask;

import java.lang.ref.WeakReference;

/**
 *  观察者感兴趣后，通过此callback进行相关监听，相应的退出时进行移除
 * */
public final class UxDownloadCallback {

    /**
     * Reacts to one task's updates. It holds its owner weakly, so it does not keep the
     * UxDownloadCallback alive, and it checks that it is still the owner's current observer before
     * reporting.
     */
    public static final class DownloadObserver implements Observer<DownloadTask> {

        private final long taskId;

        private final String pkg;

        private final String module;

        private final Function3<String, String, Long, Unit> removeCallback;

        /**
         * Counts the restarts already issued for this task. It starts at 0 and is compared with 3
         * before each retry, so at most three restarts happen.
         */
        private int retryCount;

        /**
         * Once the owner has been collected, get() yields null, and both reporting branches log an
         * error instead of broadcasting.
         */
        private final WeakReference<UxDownloadCallback> callbackRef;

        private final Context context;


        public DownloadObserver(final Context mContext, final long taskId, final String pkg, final String module,
                         final Function3<? super String, ? super String, ? super Long,
                                 Unit> removeCallback,
                         final UxDownloadCallback uxDownloadCallback) {
            Intrinsics.checkParameterIsNotNull(mContext, "mContext");
            Intrinsics.checkParameterIsNotNull(pkg, "pkg");
            Intrinsics.checkParameterIsNotNull(module, "module");
            Intrinsics.checkParameterIsNotNull(removeCallback, "removeCallback");
            Intrinsics.checkParameterIsNotNull(uxDownloadCallback, "uxDownloadCallback");

            this.context = mContext;
            this.taskId = taskId;
            this.pkg = pkg;
            this.module = module;
            // Narrows the wildcard-typed function to exact types so it can be invoked directly
            // with (pkg, module, taskId).
            this.removeCallback = (Function3<String, String, Long, Unit>) removeCallback;
            this.callbackRef = new WeakReference<>(uxDownloadCallback);
        }

        @Override
        public void onChanged(final DownloadTask task) {
            // A null update is logged and dropped, and retryCount is left unchanged.
            if (task == null) {
                UxLogger.error(UxLogger.instance, "UxDownloadCallback",
                        "onChange task is null", false, null, 12, null);
                return;
            }

            // Statuses other than 4 and 5 fall to default and are ignored, so intermediate updates
            // cause no work.
            switch (task.getStatus()) {
                case 4:
                    // Trace: failures that arrive with retryCount 0, 1 and 2 each restart the task
                    // and raise the count to 1, 2 and 3. The fourth failure sees 3 and takes the
                    // give-up branch. A reason of 1004 skips retrying, even on the first failure.
                    if (retryCount < 3 && task.getReason() != 1004) {
                        UxLogger.debug(UxLogger.instance, "UxDownloadCallback",
                                "download failed and retry:" + retryCount
                                        + "   taskId:" + taskId
                                        + "   reason:" + task.getReason(), false, null, 12, null);
                        retryCount++;
                        // Restarts the task with the same client call that resumeDownload uses.
                        // This observer is not detached here, so it can see the restarted task's
                        // later updates.
                        UxCenterClient.Companion.getInstance(context).startDownloadTask(pkg, module, taskId);
                    } else {
                        UxLogger.debug(UxLogger.instance, "UxDownloadCallback",
                                "download all retry failed"
                                        + " taskId:" + taskId
                                        + "   reason:" + task.getReason(), false, null, 12, null);

                        UxDownloadCallback callback = callbackRef.get();
                        Observer<DownloadTask> observer = null;
                        if (callback != null) {
                            observer = UxDownloadCallback.getObserver(callback);
                        }

                        // Only the observer currently recorded on the owner may report. If
                        // setListener has since installed another observer, or the owner is gone,
                        // this only logs and sends nothing.
                        if (!Intrinsics.areEqual(observer, this)) {
                            UxLogger.error(UxLogger.instance, "UxDownloadCallback",
                                    "sendBroadcast call is difference", false, null, 12, null);
                        } else {
                            // removeCallback runs before the broadcast. Passing success false
                            // makes sendDownloadStatus attach the task's reason as fail_reason.
                            removeCallback.invoke(pkg, module, taskId);
                            // 当此回调里面有了观察者匹配时则进行失败的广播通知
                            UxDownloadCallback.Companion.sendDownloadStatus(context, taskId, pkg, module,
                                    task.getTotalBytes(), false, task.getReason());
                        }
                    }
                    break;
                case 5:
                    // 下载成功，没有重试一说
                    UxLogger.debug(UxLogger.instance, "UxDownloadCallback",
                            "download success. taskId:" + taskId, false, null, 12, null);

                    UxDownloadCallback callback = callbackRef.get();
                    Observer<DownloadTask> observer = null;
                    if (callback != null) {
                        observer = UxDownloadCallback.getObserver(callback);
                    }

                    if (!Intrinsics.areEqual(observer, this)) {
                        UxLogger.error(UxLogger.instance, "UxDownloadCallback",
                                "sendBroadcast call is difference", false, null, 12, null);
                    } else {
                        removeCallback.invoke(pkg, module, taskId);
                        // Unzipping runs on the download pool rather than in this main-thread
                        // callback, and the broadcast waits for it to finish. If unzipping fails,
                        // success is false and 2001 goes out as fail_reason. If it succeeds, 2001
                        // is dropped, because fail_reason is written only when success is false.
                        ThreadPool.Companion.getInstance().executeDownload(() -> {
                            //1.执行解压动作
                            boolean unZipSuccess = UxInnerManager.Companion.getInstance(context)
                                    .unzipAndRenameFile(pkg, module, taskId);

                            //2.执行成功回调
                            UxDownloadCallback.Companion.sendDownloadStatus(context, taskId, pkg, module,
                                    task.getTotalBytes(), unZipSuccess, 2001);
                            return Unit.INSTANCE;
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private final Context context;

    /**
     * Holds the LiveData from the latest setListener call, which may be null. removeListener
     * detaches the observer from whatever is stored here at the time of the call.
     */
    private LiveData<DownloadTask> liveData;

    /**
     * Set by setListener's main-thread task. DownloadObserver compares itself with this value to
     * decide whether to report, and removeListener does not clear it.
     */
    private Observer<DownloadTask> observer;

    public static final UxDownloadCallbackCompanion Companion = new UxDownloadCallbackCompanion((DefaultConstructorMarker) null);

    public UxDownloadCallback(final Context mContext) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");

        this.context = mContext;
    }

    /**
     * These static accessors let the nested observer and the lambdas read and write the private
     * fields.
     */
    public static final Observer<DownloadTask> getObserver(final UxDownloadCallback callback) {
        return callback.observer;
    }

    public static final void setObserver(final UxDownloadCallback callback, final Observer<DownloadTask> observer) {
        callback.observer = observer;
    }

    public static final LiveData<DownloadTask> getLiveData(final UxDownloadCallback callback) {
        return callback.liveData;
    }

    /**
     * Synchronized, so concurrent setListener and removeListener calls on one instance do not
     * interleave their field updates. The LiveData calls are deferred to the main thread because
     * observeForever and removeObserver must run there.
     */
    public final synchronized void setListener(final LiveData<DownloadTask> liveData, final long taskId,
                                               final String pkg, final String module,
                                               final Function3<? super String, ? super String, ? super Long,
                                                       Unit> removeCallback) {
        Intrinsics.checkParameterIsNotNull(pkg, "pkg");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(removeCallback, "removeCallback");

        // Queues detachment of the previous observer before the new one is created.
        removeListener();
        // A null LiveData is only logged. It is still stored, and the main-thread task below then
        // attaches nothing.
        if (liveData == null) {
            UxLogger.error(UxLogger.instance, "UxDownloadCallback",
                    "setListener liveData is null", false, null,
                    12, (Object) null);
        }
        this.liveData = liveData;
        MainThreadRunner.instance.runOnMainThread(() -> {
            LiveData<DownloadTask> data = liveData;
            if (data != null) {
                // The observer is created inside the main-thread task, so the observer field is
                // set on the main thread just before the observer is attached.
                Observer observer = (Observer) (new DownloadObserver(context, taskId, pkg, module,
                        removeCallback, this));
                // 此刻代表观察者被创建出了，设置观察者
                setObserver(this, observer);
                // observeForever keeps the observer active, independent of any lifecycle, until
                // removeObserver is called.
                data.observeForever(observer);
            }
            return Unit.INSTANCE;
        });

    }

    public final synchronized void removeListener() {
        // The LiveData is captured at call time, while the observer is read only when the
        // main-thread task runs.
        final LiveData<DownloadTask> oldData = getLiveData(this);
        MainThreadRunner.instance.runOnMainThread(() -> {
            if (oldData != null && getObserver(this) != null) {
                LiveData<DownloadTask> data = oldData;
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                Observer<DownloadTask> observer = getObserver(this);
                if (observer == null) {
                    Intrinsics.throwNpe();
                }
                data.removeObserver(observer);
            }
            return Unit.INSTANCE;
        });
    }

    public static final class UxDownloadCallbackCompanion {
        private UxDownloadCallbackCompanion() {
        }

        public UxDownloadCallbackCompanion(final DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Sends an explicit broadcast that only components of pkg can receive, and those receivers
         * must also hold the CENTER_SAFE permission.
         */
        public final void sendDownloadStatus(final Context context, final long taskId, final String pkg,
                                             final String module, final long totalBytes, final boolean success,
                                             final Integer reason) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(pkg, "pkg");
            Intrinsics.checkParameterIsNotNull(module, "module");

            UxLogger.debug(UxLogger.instance,
                    "UxDownloadCallback", "sendBroadcast "
                    + " taskId:" + taskId
                    + "  pkg:" + pkg
                    + "  module:" + module
                    + "  success:" + success, false, null, 12, null);

            Intent intent = new Intent("com.coloros.uxCenter.DOWNLOAD_STATUS");
            intent.setPackage(pkg);
            intent.putExtra("task_id", taskId);
            intent.putExtra("module", module);
            intent.putExtra("total_size", totalBytes);
            intent.putExtra("status", success);
            // Examples: success true drops any reason; success false with reason 1004 adds
            // fail_reason 1004; success false with a null reason omits fail_reason.
            if (!success && reason != null) {
                // fail_reason原因，只有status=false时才会回传
                intent.putExtra("fail_reason", reason.intValue());
            }
            context.sendBroadcast(intent, "com.coloros.uxcenter.permission.CENTER_SAFE");
        }
    }
}
