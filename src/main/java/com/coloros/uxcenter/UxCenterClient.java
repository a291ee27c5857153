/*
 * Gives one process-wide entry point that forwards resource-version, polling and download calls to
 * a single IUxCenterService built from the application context. Companion.getInstance creates that
 * instance lazily with double-checked locking, so callers must obtain the client there before
 * calling anything else. Most calls go through runOnService. It rejects an empty package name or
 * module, then runs a small Function1 against the wrapped service and returns its result.
 * checkNewResourcesVersion and setDownloadListener skip that check and call the service directly.
 */
package com.coloros.uxcenter;

import android.content.Context;

import com.coloros.uxcenter.resource.ResourceInfo;
import com.coloros.uxcenter.download2.IUxCenterService;
import com.coloros.uxcenter.download2.UxCenterManagerWrapper;
import com.coloros.uxcenter.error.UxCenterException;
import com.coloros.uxcenter.version.VersionCallback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 外部调用["UxCenter"]门面类
 * 代理实现[IUxCenterService]接口
 */

public final class UxCenterClient implements IUxCenterService {
    /**
     * Delegate that receives every forwarded call; it is set once at construction and shared by
     * all callers of the singleton.
     */
    private final IUxCenterService service;

    /**
     * Volatile so that a thread reading a non-null value in the unlocked first check also sees the
     * fully constructed client.
     */
    private static volatile UxCenterClient sInstance;

    /**
     * Mirrors a Kotlin companion object, so Java code reaches the singleton as
     * UxCenterClient.Companion.getInstance(context).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        // FIXME 持有application context
        public final UxCenterClient getInstance(final Context context) {
            // The first check avoids locking once the instance exists; the second, inside the
            // lock, stops two threads that both saw null from each creating a client.
            if (sInstance == null) {
                synchronized (UxCenterClient.class) {
                    if (sInstance == null) {
                        // Only the application context is kept, so the singleton does not hold the
                        // caller's own context; contexts passed on later calls are ignored once
                        // the instance exists.
                        Context app = context.getApplicationContext();
                        sInstance = new UxCenterClient(app);
                    }
                }
            }
            return sInstance;
        }
    }

    private UxCenterClient(final Context context) {
        this.service = new UxCenterManagerWrapper(context);
    }

    @Override
    public void updateConfig(final String packageName, final String module, final UxCenterConfig config) {
        // The anonymous function captures the arguments and replays them on the service only after
        // runOnService has checked packageName and module.
        runOnService(packageName, module, new Function1<IUxCenterService, Unit>() {
            @Override
            public Unit invoke(final IUxCenterService iUxCenterService) {
                iUxCenterService.updateConfig(packageName, module, config);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void addPollingTask(final String packageName, final String module, final long pollingInterval, final UxVersionRequestEntity pollingRequestEntity) {
        runOnService(packageName, module, new Function1<IUxCenterService, Unit>() {
            @Override
            public Unit invoke(final IUxCenterService iUxCenterService) {
                iUxCenterService.addPollingTask(packageName, module, pollingInterval, pollingRequestEntity);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void removePollingTask(final String packageName, final String module) {
        runOnService(packageName, module, new Function1<IUxCenterService, Unit>() {
            @Override
            public Unit invoke(final IUxCenterService iUxCenterService) {
                iUxCenterService.removePollingTask(packageName, module);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void asyncCheckNewResourcesVersion(final int checkWhen, final String packageName, final String module, final UxVersionRequestEntity requestEntity, final VersionCallback callback) {
        runOnService(packageName, module, new Function1<IUxCenterService, Unit>() {
            @Override
            public Unit invoke(final IUxCenterService iUxCenterService) {
                iUxCenterService.asyncCheckNewResourcesVersion(checkWhen, packageName, module, requestEntity, callback);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public UxVersionResponseEntity checkNewResourcesVersion(final UxVersionRequestEntity requestEntity) {
        // Called directly with no packageName or module, so no empty-string check applies and any
        // exception from the service propagates as thrown.
        return service.checkNewResourcesVersion(requestEntity);
    }

    @Override
    public long enqueueDownloadResource(final String packageName, final String module, final UxDownloadRequestEntity entity) {
        // The task id comes back through runOnService's generic result, boxed as Long and unboxed
        // to long on return.
        return runOnService(packageName, module, new Function1<IUxCenterService, Long>() {
            @Override
            public Long invoke(final IUxCenterService iUxCenterService) {
                return iUxCenterService.enqueueDownloadResource(packageName, module, entity);
            }
        });
    }

    @Override
    public List<Long> enqueueDownloadResources(final String packageName, final String module, final List<UxDownloadRequestEntity> entity) {
        return runOnService(packageName, module, new Function1<IUxCenterService, List<Long>>() {
            @Override
            public List<Long> invoke(final IUxCenterService iUxCenterService) {
                return iUxCenterService.enqueueDownloadResources(packageName, module, entity);
            }
        });
    }

    @Override
    public void startDownloadTask(final String packageName, final String module, final long taskId) {
        runOnService(packageName, module, new Function1<IUxCenterService, Unit>() {
            @Override
            public Unit invoke(final IUxCenterService iUxCenterService) {
                iUxCenterService.startDownloadTask(packageName, module, taskId);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void cancelDownloadTask(final String packageName, final String module, final long taskId) {
        runOnService(packageName, module, new Function1<IUxCenterService, Unit>() {
            @Override
            public Unit invoke(final IUxCenterService iUxCenterService) {
                iUxCenterService.cancelDownloadTask(packageName, module, taskId);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void cancelDownloadTasks(final String packageName, final String module, final List<Long> taskIds) {
        runOnService(packageName, module, new Function1<IUxCenterService, Unit>() {
            @Override
            public Unit invoke(final IUxCenterService iUxCenterService) {
                iUxCenterService.cancelDownloadTasks(packageName, module, taskIds);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void pauseDownloadTask(final String packageName, final String module, final long taskId) {
        runOnService(packageName, module, new Function1<IUxCenterService, Unit>() {
            @Override
            public Unit invoke(final IUxCenterService iUxCenterService) {
                iUxCenterService.pauseDownloadTask(packageName, module, taskId);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void setDownloadListener(final ResourceInfo resource) {
        // Forwarded straight to the service without validation, like checkNewResourcesVersion.
        service.setDownloadListener(resource);
    }

    /**
     * Generic so that operations returning Unit and those returning Long or List<Long> share one
     * validation path.
     */
    private <T> T runOnService(final String packageName, final String module, final Function1<? super IUxCenterService, ? extends T> action) {
        try {
            // An empty string raises UxCenterException before the service is touched; a null
            // packageName or module fails here with NullPointerException from length(), which is
            // rethrown like any other error.
            if (packageName.length() == 0) {
                throw new UxCenterException("packageName cannot empty string");
            }

            if (module.length() == 0) {
                throw new UxCenterException("module cannot empty string");
            }
            T t = action.invoke(service);
            return t;
        } catch (Throwable thrown) {
            // The leading throw tells the compiler this branch never returns normally; sneakyThrow
            // itself always throws before returning.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable (including checked exceptions) without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // E is inferred as RuntimeException at the call site and the cast is erased, so a checked
        // exception leaves methods that do not declare it.
        throw (E) thrown;
    }
}
