/*
 * Implements IUxCenterService on top of UxNetworkManager, UxRequestCache, UxInnerManager and the
 * resource database. Polling tasks are scheduled with UxInnerManager and their requests are saved
 * in UxRequestCache. Version checks are single HTTP calls. enqueueDownloadResource looks up an
 * existing task row for the resource. If it finds one, it reports it, leaves it running, resumes
 * it, or restarts it in place. Otherwise startDownload creates a new task, gated by the stored
 * download config. Every started task gets a UxDownloadCallback, held in an in-memory map keyed by
 * package, module and task id; the callback observes the task's LiveData and receives
 * clearCallback so it can unregister itself.
 */
package com.coloros.uxcenter.download2

import android.content.Context
import android.os.BatteryManager
import com.coloros.uxcenter.UxCenterConfig
import com.coloros.uxcenter.UxDownloadRequestEntity
import com.coloros.uxcenter.UxVersionRequestEntity
import com.coloros.uxcenter.UxVersionResponseEntity
import com.coloros.uxcenter.data.download.DownloadInfoEntity
import com.coloros.uxcenter.resource.ResourceInfo
import com.coloros.uxcenter.resource.ResourceManager
import com.coloros.uxcenter.download.UxDownloadCallback
import com.coloros.uxcenter.error.UxCenterException
import com.coloros.uxcenter.pool.ThreadPool
import com.coloros.uxcenter.utils.FileHelper
import com.coloros.uxcenter.utils.UxLogger
import com.coloros.uxcenter.version.VersionCallback
import com.coloros.uxdesign.common.NetworkUtils
import com.coloros.uxlinehelper.entity.UxDownloadConfig
import com.oplus.uxsupportlib.util.FileUtils
import com.oplus.uxsupportlib.uxnetwork.download.DownloadRequest
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest
import com.oplus.uxsupportlib.uxnetwork.http.Result
import java.io.File

class UxCenterManagerWrapper(mContext: Context) : IUxCenterService {

    private val context: Context = mContext

    private var downloader: UxNetworkManager = UxNetworkManager(mContext)
    private val resourceDatabase = ResourceManager.getInstance(mContext).resourceDao
    private val taskStore = UxRequestCache.Companion.getInstance(mContext)
    /**
     * Holds one callback per task under buildKey. Reusing an entry keeps a task from being
     * observed twice. Whether an entry exists is also how startDownloadTask tells a task started
     * by this instance from one that needs a rebuilt request.
     */
    private val callbacks = mutableMapOf<String, UxDownloadCallback>()

    companion object {
        private const val TAG = "UxCenterManagerWrapper"
        // Base for the default cache directory and for resolving each task's unzipDir, laid out as
        // root/package/module.
        private const val UX_ROOT_DIR = "/data/oppo/uxres"
    }

    override fun updateConfig(packageName: String, module: String, config: UxCenterConfig) {
        UxLogger.instance.debug(TAG, "updateConfig entity:${packageName}  $module")
        taskStore.updateDownloadConfig(packageName, module, config)
    }

    override fun addPollingTask(packageName: String, module: String, period: Long,
                                pollingRequestEntity: UxVersionRequestEntity) {
        UxLogger.instance.debug(TAG, "addPollingTask entity:${packageName}  $module  $period")
        // Both steps are keyed by package and module, and removePollingTask undoes them in reverse
        // order.
        UxInnerManager.Companion.getInstance(context).scheduleTask(packageName, module, period)
        taskStore.savePollingRequest(packageName, module, pollingRequestEntity)
    }

    override fun removePollingTask(packageName: String, module: String) {
        UxLogger.instance.debug(TAG, "remove all polling task: $packageName  $module")
        taskStore.removePollingRequest(packageName, module)
        UxInnerManager.Companion.getInstance(context).cancelTask(packageName, module)
    }

    override fun asyncCheckNewResourcesVersion(
        requestId: Int,
        packageName: String,
        module: String,
        requestEntity: UxVersionRequestEntity,
        callback: VersionCallback
    ) {
        val executor = ThreadPool.Companion.instance
        // Runs on the download pool, so the callback fires on that worker thread, not on the
        // caller's. A null entity, from a result that is neither Success nor Error, reaches
        // onFailure with null.
        executor.executeDownload {
            val entity = checkNewResourcesVersion(requestEntity)
            if (entity != null && entity.isSuccess && entity.data != null) {
                callback.onSuccess(requestId, packageName, module, entity.data)
            } else {
                callback.onFailure(requestId, packageName, module, entity?.data)
            }
        }
    }

    override fun checkNewResourcesVersion(requestEntity: UxVersionRequestEntity):
            UxVersionResponseEntity? {
        UxLogger.instance.debug(TAG, "executeCheckNewVersion:$requestEntity", true)
        var versionResponseEntity: UxVersionResponseEntity? = null
        // The header and the body are set only when the request entity supplies them; a body is
        // always sent as application/json.
        val result = downloader.execute(HttpRequest.companion.newBuilder()
            .setUrl(requestEntity.getUrl())
            .apply { requestEntity.getHeader()?.let { setHeaders(it) } }
            .apply {
                requestEntity.getBody()?.let {
                    setBody("application/json", it)
                }
            }
            .build())
        // A result of any other type leaves versionResponseEntity null, and null is returned.
        if (result is Result.Success) {
            UxLogger.instance.debug(TAG, "responseSuccess data:${result.data}", true)
            versionResponseEntity = UxVersionResponseEntity(true, result.data)
        } else if (result is Result.Error) {
            UxLogger.instance.error(TAG, "responseFailed error:${result.throwable}")
            // On failure, the slot that holds response data on success carries the throwable's
            // message instead.
            versionResponseEntity = UxVersionResponseEntity(false, result.throwable.message)
        }
        return versionResponseEntity
    }

    override fun enqueueDownloadResource(packageName: String, module: String,
                                         entity: UxDownloadRequestEntity): Long {
        // Looks up an existing task by package, module and the entity's resource field, not by URL
        // or version.
        val db = downloader.getDownloadTaskByResource(packageName, module, entity.resource)
        return if (db != null) {
            // 已下载过该资源, 走恢复下载任务的逻辑
            resumeCachedDownload(packageName, module, entity, db)
        } else {
            startDownload(packageName, module, entity)
        }
    }

    override fun enqueueDownloadResources(packageName: String, module: String,
                                          entity: List<UxDownloadRequestEntity>): List<Long> {
        UxLogger.instance.debug(TAG, "executeDownloadResource pkg:${packageName}  entity:$entity",
            true)
        if (entity.isEmpty()) {
            throw UxCenterException("executeDownloadResource entity is empty")
        }
        val downloadIds = mutableListOf<Long>()
        // Items are enqueued in order, so each id lines up with its input item; an item refused by
        // checkDownloadAllowed yields -1.
        for (resource: UxDownloadRequestEntity in entity) {
            downloadIds.add(enqueueDownloadResource(packageName, module, resource))
        }
        return downloadIds
    }

    override fun startDownloadTask(packageName: String, module: String, taskId: Long) {
        // A callback here means this instance started the task, so only the downloader needs
        // resuming. Otherwise the request is rebuilt from the stored row. For example, an unzipDir
        // of root/p/m/res goes back as "res".
        val downloadCallback = getCallback(packageName, module, taskId)
        if (downloadCallback != null) {
            val result = downloader.resumeDownload(packageName, module, taskId)
            UxLogger.instance.debug(TAG, "resumeDownload taskId:${taskId}  resule:$result")
        } else {
            UxLogger.instance.error(TAG, "resumeDownload callback is null and need reDownload")
            val taskEntity = downloader.getDownloadTask(packageName, module, taskId)
            if (taskEntity == null) {
                UxLogger.instance.error(TAG, "resumeDownload cannot find pkg:$packageName" +
                        "  taskId:$taskId")
            } else {
                // The stored unzipDir is already resolved; it goes back relative to the module
                // root, the form a first download gives startDownload.
                val entity = UxDownloadRequestEntity(taskEntity.resource, taskEntity.url,
                    taskEntity.version, taskEntity.totalByte, taskEntity.md5,
                    File("$UX_ROOT_DIR/$packageName/$module").toPath()
                        .relativize(File(taskEntity.unzipDir).toPath()).toString(),
                    taskEntity.otherParam)
                // The downloadId field carries the bytes already fetched into setRange as the
                // start offset. For example, 4096 of 10000 bytes stored resumes with a range from
                // 4096 to 10000.
                entity.downloadId = taskEntity.downloadedByte
                // The task's own row id: the row is updated in place, not inserted again.
                startDownload(packageName, module, entity, taskId)
            }
        }
    }

    override fun pauseDownloadTask(packageName: String, module: String, taskId: Long) {
        // 暂停下载, 保留下载任务及已下载文件
        UxLogger.instance.debug(TAG, "pauseDownload taskId:$taskId")
        downloader.pauseDownload(packageName, module, taskId)
    }

    override fun cancelDownloadTask(packageName: String, module: String, taskId: Long) {
        // 放弃下载, 删除下载任务及已下载文件
        UxLogger.instance.debug(TAG, "cancelDownload taskId:$taskId")
        // Returns the cancelled task, or null when none matches; the callback and files are
        // touched only in the non-null case.
        val downloadEntity = downloader.cancelDownload(packageName, module, taskId)
        if (downloadEntity != null) {
            clearCallback(packageName, module, taskId)
            FileUtils.companion.deleteRecursively(downloadEntity.downloadFile)
            FileUtils.companion.deleteRecursively(downloadEntity.unzipDir)
        }
    }

    override fun cancelDownloadTasks(packageName: String, module: String, taskIds: List<Long>) {
        // 批量取消下载
        if (taskIds.isEmpty()) {
            throw UxCenterException("cancelDownload taskIds is empty")
        }
        UxLogger.instance.debug(TAG, "cancelDownload taskId:$taskIds")
        // Cleanup follows the entities the downloader returns, keyed by their rowId, not the
        // requested ids.
        val downloadEntities = downloader.cancelDownloads(packageName, module, taskIds)
        for (downloadEntity: DownloadInfoEntity in downloadEntities) {
            clearCallback(packageName, module, downloadEntity.rowId)
            FileUtils.companion.deleteRecursively(downloadEntity.downloadFile)
            FileUtils.companion.deleteRecursively(downloadEntity.unzipDir)
        }
    }

    /**
     * Clears tasks through the downloader, then re-queries what remains and passes each row to
     * startDownloadTask. Rows without a callback in this instance are therefore restarted from
     * their stored data.
     */
    override fun setDownloadListener(resource: ResourceInfo) {
        val packageName = resource.packageName
        val module = resource.module
        downloader.clearDownloadTasks(packageName, module)
        val results = downloader.getDownloadTasks(packageName, module)
        for (result: DownloadInfoEntity in results) {
            startDownloadTask(result.packageName, result.module, result.rowId)
        }
    }

    @Synchronized
    private fun startDownload(packageName: String, module: String,
                              entity: UxDownloadRequestEntity, taskId: Long = 0L): Long {
        // Stays -1 when the config refuses the download, and that value is returned to the caller.
        var downloadId: Long = -1
        // The same store as taskStore, so the config saved by updateConfig decides here.
        val config = UxRequestCache.Companion.getInstance(context).getDownloadConfig(packageName, module)
        if (!checkDownloadAllowed(config)) {
            UxLogger.instance.debug(TAG, "downloadResource pkg:${packageName}  entity: " +
                    "$entity invalidate failed", true)
        } else {
            // The zip path is the resource's registered downloadDir, or root/package/module/cache
            // when none is registered, with the file named by buildZipPath from the md5. A taskId
            // of 0 asks the downloader for a new task; a real id reuses that row.
            UxLogger.instance.debug(TAG, "downloadResource pkg:${packageName}  entity: " +
                    entity, true)
            // 文件当前都存放在同一个地方, 不根据版本区分文件路径
            downloadId = downloader.startDownload(packageName, module, entity,
                DownloadRequest.Builder(
                    entity.url,
                    File(FileHelper.instance.buildZipPath(getCachePath(packageName, module)
                            ?: String.format("$UX_ROOT_DIR/%s/%s/cache", packageName,
                                module), entity.md5))
                )
                    .setRange(entity.downloadId, entity.totalByte)
                    .setPartialDownload(true)
                    .build(), taskId)

            // An existing callback is reused and rebound to this task's LiveData rather than
            // replaced. clearCallback is passed in so the callback can remove its own entry.
            val callback = getCallback(packageName, module, downloadId) ?: UxDownloadCallback(
                context)
            callback.setListener(downloader.queryDownloadTaskAsLiveData(packageName, module,
                downloadId), downloadId, packageName,
                module, this::clearCallback)
            // Stored under the id the downloader returned, which is the key that later lookups and
            // clearCallback use.
            putCallback(packageName, module, downloadId, callback)
            UxLogger.instance.debug(TAG, "downloadResource taskId:$downloadId")
        }
        return downloadId
    }

    @Synchronized
    private fun resumeCachedDownload(packageName: String, module: String,
                                     entity: UxDownloadRequestEntity,
                                     db: DownloadInfoEntity): Long {
        UxLogger.instance.debug(TAG, "downloadResource  entity:$entity\ndbEntity:$db", true)
        var downloadId: Long = db.rowId

        // 检查版本、文件存在性、文件大小、md5、解压目录是否一致
        // 均一致则根据任务当前状态执行相应操作
        if (entity.version == db.version
            && File(db.downloadFile).exists()
            && FileHelper.instance.isSizeValid(File(db.downloadFile), entity.totalByte)
            && entity.md5 == db.md5
            && FileHelper.instance.resolveCanonicalPath("$UX_ROOT_DIR/$packageName/$module",
                entity.unzipDir) == db.unzipDir) {
            // Statuses 0 and 2 return early without touching callbacks; every other value goes
            // through startDownloadTask.
            when (db.taskStatus) {
                0 -> {
                    // 已下载完成, 直接发送下载状态广播
                    UxDownloadCallback.Companion.sendDownloadStatus(context, downloadId, packageName, module,
                        db.totalByte, true, null)
                    // Returning here skips the listener block below, so a finished task gets no
                    // callback registered.
                    return downloadId
                }
                2 -> {
                    // 正在下载中, 直接返回任务id
                    return downloadId
                }
                else -> {
                    // 其他状态视为没有进行中的下载, 尝试恢复下载
                    // 不需要重新创建下载请求, 因为请求参数没变
                    downloadId = db.rowId
                    // startDownloadTask either resumes through the downloader or rebuilds the
                    // request; in both cases, the block below then binds the callback.
                    startDownloadTask(packageName, module, downloadId)
                }
            }
        } else { // Return to the first download method
            // Any stale mismatch drops the old callback first, then a new request is written over
            // the same row id instead of adding a row.
            clearCallback(packageName, module, db.rowId)
            downloadId = downloader.startDownload(packageName, module, entity,
                DownloadRequest.Builder(
                    entity.url,
                    File(FileHelper.instance.buildZipPath(getCachePath(packageName, module)
                        ?: String.format("$UX_ROOT_DIR/%s/%s/cache", packageName,
                            module), entity.md5))
                )
                    .setRange(entity.downloadId, entity.totalByte)
                    .setPartialDownload(true)
                    .build(), db.rowId)
        }
        // Reached from both the resume and the restart branches, so each leaves with a callback
        // bound to the current row.
        val callback = getCallback(packageName, module, downloadId) ?: UxDownloadCallback(
                    context)
        callback.setListener(downloader.queryDownloadTaskAsLiveData(packageName, module,
                    downloadId), downloadId, packageName, module, this::clearCallback)
        putCallback(packageName, module, downloadId, callback)
        UxLogger.instance.debug(TAG, "downloadResource taskId:$downloadId")
        return downloadId
    }

    private fun getCallback(packageName: String, module: String, taskId: Long): UxDownloadCallback? {
        return callbacks[buildKey(packageName, module, taskId)]
    }

    private fun putCallback(packageName: String, module: String, taskId: Long,
                            callback: UxDownloadCallback) {
        callbacks[buildKey(packageName, module, taskId)] = callback
    }

    private fun clearCallback(packageName: String, module: String, taskId: Long) {
        // Removing the entry also detaches the callback from its LiveData, so it stops reporting
        // for that task.
        val downloadCallback = callbacks.remove(buildKey(packageName, module, taskId))
        downloadCallback?.removeListener()
    }

    private fun buildKey(packageName: String, module: String, taskId: Long): String {
        // Joins the parts with no separator; for example, package "com.a", module "m", id 12 gives
        // "com.am12".
        return "$packageName$module$taskId"
    }

    /**
     * Checks run in order and the first failure refuses the download. A missing config allows
     * everything. The battery capacity must be strictly above getPower: a power of 20 passes at 21
     * percent and fails at 20.
     */
    private fun checkDownloadAllowed(config: UxDownloadConfig?): Boolean {
        if (config == null) {
            return true
        }

        // 根据配置的流量策略, 判断是否允许走流量下载
        if (!config.getDataFlow() && NetworkUtils.isMobileConnected(context)) {
            // Refused only when mobile data is disallowed and a mobile connection is active; other
            // networks pass this check.
            return false
        }

        // 根据配置的充电, 判断是否允许未充电时下载
        val batteryStatus = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // Any status other than charging or full blocks the download. Charging and full fall
        // through to the capacity check.
        val chargeStatus = batteryStatus.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
        // getNoCharge true skips this check, so the download can run on battery.
        if (!config.getNoCharge()
            && chargeStatus != BatteryManager.BATTERY_STATUS_CHARGING
            && chargeStatus != BatteryManager.BATTERY_STATUS_FULL) {
            return false
        }

        // 根据配置的电量限制, 判断是否允许该电量下下载
        return config.getPower() < batteryStatus.getIntProperty(
                BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    private fun getCachePath(packageName: String, module: String) : String? {
        // Null when the resource isn't registered or has no downloadDir; callers then fall back to
        // the default cache path.
        val resourceInfo = resourceDatabase.queryResource(packageName, module)
        return resourceInfo?.downloadDir
    }
}
