/*
 * Keeps one shared ContentObserver that copies the "persist.sys.assert.panic" system property into
 * UxLogger, once at construction and again on every change to the observed settings URI. It also
 * drives the work after a download for a package/module pair. checkBrokenPackages looks up the
 * resource on the thread pool, reruns unzip-and-rename for tasks left in status 2, re-attaches the
 * download listener through UxCenterClient, and starts periodic polling through
 * AutoAlarmVersionManager. unzipAndRenameFile marks a task as status 2 before it checks the size
 * and unpacks, so a run that is cut off is found again by the next status-2 query.
 */
package com.coloros.uxcenter.download2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;

import com.coloros.uxcenter.UxCenterClient;
import com.coloros.uxcenter.autoAlarm.AutoAlarmVersionManager;
import com.coloros.uxcenter.data.download.DownloadDao;
import com.coloros.uxcenter.data.download.DownloadDatabase;
import com.coloros.uxcenter.data.download.DownloadInfoEntity;
import com.coloros.uxcenter.resource.ResourceDao;
import com.coloros.uxcenter.resource.ResourceInfo;
import com.coloros.uxcenter.resource.ResourceManager;
import com.coloros.uxcenter.pool.ThreadPool;
import com.coloros.uxcenter.utils.FileHelper;
import com.coloros.uxcenter.utils.UxLogger;
import com.coloros.uxdesign.common.ZipUtils;

import java.io.File;
import java.util.Iterator;

/**
 * 监听Log开关的变化，将SystemProperties中Log开关的值赋值到UxLogger中
 * 同时处理下载之后的定时任务，以及下载文件的解压和重命名
 */
public final class UxInnerManager extends ContentObserver {

    /**
     * Read once without the lock in the companion's getInstance; volatile makes a fully
     * constructed instance visible to other threads before they skip the synchronized block.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile UxInnerManager instance;

    public static final UxInnerManagerCompanion Companion = new UxInnerManagerCompanion(null);

    /**
     * Only this settings URI is watched, and onChange never reads the setting's value; it rereads
     * the system property instead.
     */
    private static Uri logSwitchUri = Settings.System.getUriFor("log_switch_type");

    private final AutoAlarmVersionManager alarmScheduler;

    private final Context context;

    private final UxUnZipAndRenameManager fileVerifier;

    private final ResourceDao resourceDao;

    private final DownloadDao downloadDao;


    public static final class UxInnerManagerCompanion {
        private UxInnerManagerCompanion() {
        }

        public UxInnerManagerCompanion(DefaultConstructorMarker marker) {
            this();
        }


        /**
         * 获得当前实例对象
         */
        public final UxInnerManager getInstance(Context context) {
            // Double-checked locking: the first unlocked read avoids synchronizing once the
            // instance exists, and the second read inside the lock stops two racing callers from
            // each building an instance and registering two observers.
            Intrinsics.checkParameterIsNotNull(context, "context");
            UxInnerManager innerManager = UxInnerManager.getInstance();
            if (innerManager == null) {
                synchronized (UxInnerManager.class) {
                    innerManager = UxInnerManager.getInstance();
                    if (innerManager == null) {
                        // The singleton keeps the application context rather than the caller's
                        // context.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
                        innerManager = new UxInnerManager(applicationContext);
                        UxInnerManager.setInstance(innerManager);
                    }
                }
            }
            return innerManager;
        }

    }

    /**
     * Static accessors such as this one let the local task class inside checkBrokenPackages reach
     * private members of the enclosing instance.
     */
    public static final ResourceDao getResourceDao(UxInnerManager manager) {
        return manager.resourceDao;
    }

    public static final UxInnerManager getInstance() {
        return instance;
    }

    public static final void prepareTask(UxInnerManager manager, ResourceInfo resourceInfo, Long period) {
        manager.prepareTask(resourceInfo, period);
    }

    public static final void setInstance(UxInnerManager manager) {
        instance = manager;
    }

    /**
     * 在线程池中查找资源信息，检查中断的解压重命名任务和下载任务，并开启定时任务
     *
     * @param packageName 包名
     * @param module      模块名
     */
    public final void checkBrokenPackages(final String packageName, final String module,
                                          final long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        // A Kotlin-style Function0 so the thread pool can run it; invoke does the work and returns
        // Unit.
        final class CheckBrokenPackagesTask extends Lambda implements Function0 {
            CheckBrokenPackagesTask() {
                super(0);
            }

            @Override
            public Object invoke() {
                check();
                return Unit.INSTANCE;
            }

            public final void check() {
                // With no stored resource for the pair, nothing is retried and no polling starts;
                // the miss is only logged.
                ResourceInfo resourceInfo = UxInnerManager.getResourceDao(UxInnerManager.this).queryResource(packageName, module);
                if (resourceInfo != null) {
                    UxInnerManager.prepareTask(UxInnerManager.this, resourceInfo, Long.valueOf(taskId));
                } else {
                    UxLogger.debug(UxLogger.instance, "UxInnerManager",
                            "checkBrokenPackages not found resource:" + packageName + "  " + module, false, null, 12, null);
                }
            }
        }
        // The lookup and every step of prepareTask are queued on the pool's download executor
        // rather than run inline, so this method returns before any of them finish.
        ThreadPool.Companion.getInstance().executeDownload(new CheckBrokenPackagesTask());
    }

    /**
     * 取消定时任务
     */
    public final void cancelTask(String packageName, String module) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        UxLogger.debug(UxLogger.instance, "UxInnerManager",
                "checkCancelTask：" + packageName + "  " + module, false, null, 12, null);
        this.alarmScheduler.stopPolling(packageName, module);
    }

    /**
     * 创建定时任务
     *
     * @param packageName 包名
     * @param module      模块名
     * @param period      请求的间隔时间
     */
    public final void scheduleTask(String packageName, String module, Long period) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        UxLogger.debug(UxLogger.instance, "UxInnerManager",
                "checkScheduleTask：" + packageName + "  " + module, false, null, 12, null);
        // period is passed through unchanged and may be null; scheduleTask and circleCheckTask
        // both end in the same startPolling call.
        this.alarmScheduler.startPolling(packageName, module, period);
    }

    /**
     * 校验下载文件的大小，然后统一解压，copy，重命名
     *
     * @param packageName 包名
     * @param module      模块名
     * @param taskId      任务ID
     */
    public final boolean unzipAndRenameFile(String packageName, String module, long taskId) {
        Intrinsics.checkParameterIsNotNull(packageName, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        UxLogger.debug(UxLogger.instance, "UxInnerManager",
                "unzipAndRenameFile  taskId:" + taskId + "   packageName:" + packageName + "  module:" + module, false, null, 12, null);
        // Status 2 is written before any check, so if the process dies during the size check or
        // unzip, checkRenamePartBroken finds this row again and repeats the work.
        this.downloadDao.updateTaskStatus(packageName, module, taskId, 2);
        DownloadInfoEntity downloadEntity = this.downloadDao.queryById(packageName, module, taskId);
        if (downloadEntity == null) {
            UxLogger.error(UxLogger.instance, "UxInnerManager",
                    "unzipAndRenameOnePackage not find database:" + taskId, false, null, 12, null);
            return false;
        } else if (!FileHelper.instance.isSizeValid(new File(downloadEntity.getDownloadFile()), downloadEntity.getTotalByte())) {
            UxLogger.error(UxLogger.instance, "UxInnerManager",
                    "unzipAndRenameOnePackage checkDownloadSize error:" + taskId + "  " + downloadEntity.getDownloadFile(), false, null, 12, null);
            ZipUtils.Companion.deleteCacheFile(downloadEntity.getDownloadFile());
            return false;
        } else {
            boolean unZipAndRename = this.fileVerifier.unzipAndRename(downloadEntity.getDownloadFile(), downloadEntity.getUnzipDir(), downloadEntity.getMd5());
            // Both branches reset the status to 0, so only the returned boolean tells the caller
            // whether unzip, copy and rename worked.
            if (unZipAndRename) {
                DownloadDao downloadDao = this.downloadDao;

                downloadDao.updateTaskStatus(packageName, module, taskId, 0);
            } else {
                this.downloadDao.updateTaskStatus(packageName, module, taskId, 0);
            }
            return unZipAndRename;
        }
    }


    private UxInnerManager(Context context) {
        // A null Handler means ContentObserver delivers onChange on a binder thread, not the main
        // thread.
        super(null);
        this.context = context;
        this.resourceDao = ResourceManager.Companion.getInstance(this.context).getResourceDao();
        this.downloadDao = DownloadDatabase.Companion.getDatabase(this.context).getDownloadDao();
        this.alarmScheduler = new AutoAlarmVersionManager(this.context);
        this.fileVerifier = new UxUnZipAndRenameManager(this.context);
        // notifyForDescendants is false, so only changes to this exact URI trigger onChange.
        this.context.getContentResolver().registerContentObserver(logSwitchUri, false, this);
        UxLogger uxLogger = UxLogger.instance;
        // Sets the logger state immediately, since onChange fires only on a later change.
        uxLogger.setEnabled(SystemProperties.getBoolean("persist.sys.assert.panic", false));
    }

    public UxInnerManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }


    /**
     * Order: pending unpack work is redone first, then the download listener is re-attached, then
     * polling is started.
     */
    private final void prepareTask(ResourceInfo resourceInfo, Long period) {
        checkRenamePartBroken(resourceInfo);
        checkDownloadPartBroken(resourceInfo);
        circleCheckTask(resourceInfo, period);
    }

    /**
     * 检查下载中断的任务
     */
    private final void checkDownloadPartBroken(ResourceInfo resourceInfo) {
        UxLogger.debug(UxLogger.instance, "UxInnerManager",
                "checkDownloadPartBroken", false, null, 12, null);
        UxCenterClient.Companion.getInstance(this.context).setDownloadListener(resourceInfo);
    }

    /**
     * 对状态为2的中断任务重新进行解压和重命名
     */
    private final void checkRenamePartBroken(ResourceInfo resourceInfo) {
        UxLogger.debug(UxLogger.instance, "UxInnerManager",
                "checkRenamePartBroken:pkgName:" + resourceInfo.getPackageName() + "   module:" + resourceInfo.getModule(), false, null, 12, null);
        // Each status-2 row is reprocessed one after another on the current thread; each call
        // first rewrites the row as 2 and then ends at 0 if the row is found and passes the size
        // check.
        Iterator it = this.downloadDao.queryByTaskStatus(resourceInfo.getPackageName(), resourceInfo.getModule(), 2).iterator();
        while (it.hasNext()) {
            DownloadInfoEntity downloadInfoEntity = (DownloadInfoEntity) it.next();
            unzipAndRenameFile(downloadInfoEntity.getPackageName(), downloadInfoEntity.getModule(), downloadInfoEntity.getRowId());
        }
    }

    /**
     * 开启定时任务
     */
    private final void circleCheckTask(ResourceInfo resourceInfo, Long period) {
        UxLogger.debug(UxLogger.instance, "UxInnerManager",
                "circleCheckTask:period:" + period, false, null, 12, null);
        this.alarmScheduler.startPolling(resourceInfo.getPackageName(), resourceInfo.getModule(), period);
    }

    /**
     * selfChange and uri are ignored; any notification just resyncs the logger from the property.
     */
    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        UxLogger uxLogger = UxLogger.instance;
        uxLogger.setEnabled(SystemProperties.getBoolean("persist.sys.assert.panic", false));
    }
}
