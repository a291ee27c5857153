/*
 * Exposes a binder whose methods check the package and module names and forward each request to
 * the UxCenterClient singleton, looked up with the manager's stored context. Companion.getInstance
 * creates a single UxCenterManager, which keeps the context of the first caller, and getBinder
 * hands out its stub. Null entities are handled per method: reportUpdate and requestVersion throw
 * UxCenterException, queryVersion returns null, the two enqueue methods return -1, and
 * deleteDownloads only logs.
 */
package com.coloros.uxcenter.download2;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import android.annotation.SuppressLint;
import android.content.Context;
import android.os.IBinder;

import com.coloros.uxcenter.IUxCenterService;
import com.coloros.uxcenter.UxCenterClient;
import com.coloros.uxcenter.UxCenterConfig;
import com.coloros.uxcenter.UxDownloadRequestEntity;
import com.coloros.uxcenter.UxVersionRequestEntity;
import com.coloros.uxcenter.UxVersionResponseEntity;
import com.coloros.uxcenter.error.UxCenterException;
import com.coloros.uxcenter.utils.UxLogger;
import com.coloros.uxcenter.version.UxVersionCallbackSender;
import com.coloros.uxcenter.version.VersionCallback;

import java.util.Collection;
import java.util.List;

/**
 * 资源中心管理者，对外提供Binder，将请求转交给UxCenterClient处理
 * */
public final class UxCenterManager {
    /**
     * Holds the context of whoever first created the instance. Every stub method looks up
     * UxCenterClient with it.
     */
    private final Context context;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Volatile, so the unlocked read in Companion.getInstance sees a fully constructed manager.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile UxCenterManager instance;

    public UxCenterManager(Context mContext) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        this.context = mContext;
    }

    public static final Context getContext(final UxCenterManager manager) {
        return manager.context;
    }

    public static final UxCenterManager getInstance() {
        return instance;
    }

    public static final void setInstance(final UxCenterManager manager) {
        instance = manager;
    }

    /**
     * Returns the same stub object on every call, so all clients talk to one binder.
     */
    public final IBinder getBinder() {
        IBinder binder = centerBinder.asBinder();
        Intrinsics.checkExpressionValueIsNotNull(binder, "mCenterBinder.asBinder()");
        return binder;
    }


    /**
     * Anonymous stub implementing the service interface. Each method resolves UxCenterClient on
     * every call instead of caching it. The null checks reject a missing pkg or module by
     * throwing, and their messages name the parameters packageName and module.
     */
    private IUxCenterService.IUxCenterServiceStub centerBinder = (IUxCenterService.IUxCenterServiceStub)
            (new IUxCenterService.IUxCenterServiceStub() {
                /**
                 * 更新组件配置，config为空时使用默认配置
                 *
                 * @param pkg  包
                 * @param module  组件
                 * @param config 参数描述
                 */
                @Override
                public void setConfig(String pkg, String module, UxCenterConfig config) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    UxCenterClient client = UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this));
                    // A supplied config is passed through ensureDownloadConfig before it is used.
                    // A null config is replaced with createDefault(), so updateConfig is not
                    // handed null.
                    if (config != null) {
                        config.ensureDownloadConfig();
                    } else {
                        config = UxCenterConfig.CREATOR.createDefault();
                    }
                    client.updateConfig(pkg, module, config);
                }

                /**
                 * 添加轮询任务，requestEntity为空时抛出异常
                 *
                 * @param pkg 包
                 * @param module 组件
                 * @param taskId 任务id
                 * @param requestEntity 参数请求体
                 */
                @Override
                public void reportUpdate(String pkg, String module, final long taskId,
                                         UxVersionRequestEntity requestEntity) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    // A missing request body throws here, so no polling task is added for the
                    // pair.
                    if (requestEntity == null) {
                        throw new UxCenterException("addPollingTask requestEntity is null");
                    } else {
                        UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this))
                                .addPollingTask(pkg, module, taskId, requestEntity);
                    }
                }

                @Override
                public void cancelDownload(String pkg, String module) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    // Takes no task id. It only forwards the package and module pair to
                    // removePollingTask.
                    UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this))
                            .removePollingTask(pkg, module);
                }

                @Override
                public void requestVersion(int timeout, String pkg, String module,
                                           UxVersionRequestEntity requestEntity) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    if (requestEntity == null) {
                        throw new UxCenterException("asyncCheckNewResourcesVersion " +
                                "requestEntity is null");
                    } else {
                        // Each request gets its own UxVersionCallbackSender, built on the
                        // manager's context and handed to the client as the VersionCallback for
                        // this asynchronous check. The timeout is passed through unchanged.
                        UxVersionCallbackSender sender = new UxVersionCallbackSender(getContext(UxCenterManager.this));
                        UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this))
                                .asyncCheckNewResourcesVersion(timeout, pkg, module,
                                        requestEntity, (VersionCallback) sender);
                    }
                }

                /**
                 * @param requestEntity 版本请求实体
                 * @return 版本响应，requestEntity为空时返回null
                 */
                @Override
                public UxVersionResponseEntity queryVersion(UxVersionRequestEntity requestEntity) {
                    UxVersionResponseEntity versionResponseEntity = null;
                    // Unlike requestVersion, this synchronous variant answers a null request with
                    // a log entry and a null result instead of throwing.
                    if (requestEntity != null) {
                        versionResponseEntity = UxCenterClient.Companion.
                                getInstance(getContext(UxCenterManager.this))
                                .checkNewResourcesVersion(requestEntity);
                    } else {
                        UxLogger.error(UxLogger.instance,
                                "UxCenterService", "checkNewResourcesVersion " +
                                        "packageName or resourceId is null",
                                false, null, 12, (Object) null);
                    }
                    return versionResponseEntity;
                }

                /**
                 * @param pkg          包
                 * @param module  组件
                 * @param entities  下载清单
                 * @return 返回任务ids
                 */
                @Override
                public long[] enqueueDownloads(String pkg, String module, List<UxDownloadRequestEntity>
                        entities) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    if (entities != null) {
                        // The client's Collection<Long> of ids is unboxed into a long[] in
                        // iteration order for the binder reply.
                        return CollectionsKt.toLongArray((Collection<Long>) UxCenterClient.Companion
                                .getInstance(getContext(UxCenterManager.this))
                                .enqueueDownloadResources(pkg, module, entities));
                    } else {
                        UxLogger.error(UxLogger.instance, "UxCenterService",
                                "enqueueDownloadResources UxDownloadEntity is null", false, null,
                                12, (Object) null);
                        // A null list yields the one-element array {-1}, not an empty array, which
                        // matches the -1 that enqueueDownload returns for a null entity.
                        return new long[]{-1L};

                    }

                }

                /**
                 * @param pkg       包名
                 * @param module    组件ID
                 * @param entity    UxDownloadEntity 下载实体
                 * @return 入队下载的id，entity为空时返回-1
                 */
                @Override
                public long enqueueDownload(String pkg, String module, UxDownloadRequestEntity entity) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    if (entity != null) {
                        return UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this))
                                .enqueueDownloadResource(pkg, module, entity);
                    } else {
                        UxLogger.error(UxLogger.instance, "UxCenterService",
                                "enqueueDownloadResources UxDownloadEntity is null", false, null,
                                12, (Object) null);
                        return -1L;

                    }

                }

                /**
                 * @param pkg     包名
                 * @param module  组件ID
                 * @param taskId   任务ID
                 */
                @Override
                public void pauseDownload(String pkg, String module, long taskId) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this))
                            .pauseDownloadTask(pkg, module, taskId);
                }

                /**
                 * @param pkg     包名
                 * @param module  组件ID
                 * @param taskId   任务ID
                 */
                @Override
                public void resumeDownload(String pkg, String module, long taskId) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    // Resuming reuses startDownloadTask, the same call DownloadObserver uses to
                    // retry a failed task.
                    UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this))
                            .startDownloadTask(pkg, module, taskId);

                }

                /**
                 * @param pkg     包名
                 * @param module  组件ID
                 * @param taskId   任务ID
                 */
                @Override
                public void deleteDownload(String pkg, String module, long taskId) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    // Deleting a single task maps to cancelDownloadTask on the client.
                    UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this))
                            .cancelDownloadTask(pkg, module, taskId);
                }

                /**
                 * @param pkg     包名
                 * @param module  组件ID
                 * @param taskIds  任务ID
                 */
                @Override
                public void deleteDownloads(String pkg, String module, long[] taskIds) {
                    Intrinsics.checkParameterIsNotNull(pkg, "packageName");
                    Intrinsics.checkParameterIsNotNull(module, "module");
                    if (taskIds != null) {
                        // The array is converted to a List before forwarding. A null array is only
                        // logged, so nothing is cancelled.
                        UxCenterClient.Companion.getInstance(getContext(UxCenterManager.this))
                                .cancelDownloadTasks(pkg, module, ArraysKt.toList(taskIds));
                    } else {
                        UxLogger.error(UxLogger.instance, "UxCenterService",
                                "cancelDownloadTasks taskIds is null", false, null,
                                12, (Object) null);
                    }
                }
            });

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Double-checked locking: the unlocked read serves the common case. The second read inside
         * the lock stops two threads that both saw null from each creating a manager.
         */
        public final UxCenterManager getInstance(final Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            //使用双重检查单例模式，实例化为考虑线程并发同步问题
            UxCenterManager ins = UxCenterManager.getInstance();
            if (ins == null) {
                // Locks on the Companion's Class object.
                synchronized (UxCenterManager.Companion.getClass()) {
                    ins = UxCenterManager.getInstance();
                    if (ins == null) {
                        // Only the first caller's context is kept; contexts passed on later calls
                        // are ignored.
                        ins = new UxCenterManager(context);
                        UxCenterManager.setInstance(ins);
                    }
                }
            }
            return ins;
        }

    }
}
