/*
 * Keeps launcher icon bundles up to date by looking up stored package versions, asking a server
 * for download entries, downloading zip bundles into the external cache, unzipping them into a
 * fixed icon directory with a "_temp" suffix, renaming them into place and then broadcasting the
 * changed package names. All queued work runs on one HandlerThread; ensureReady must be called
 * before posting so the thread, handler and context exist. finishIfIdle sends any pending
 * broadcast and quits the thread once nothing is in flight, queued or awaiting retry. The
 * in-flight, broadcast and retry collections are shared by reference with IconDownloadListener,
 * whose callbacks shrink them and then trigger finishIfIdle.
 */
package com.coloros.uxdesign.icon.cache

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.util.ArrayMap
import com.coloros.uxdesign.MyApplication
import com.coloros.uxdesign.common.ColorFileUtils
import com.coloros.uxdesign.common.DeviceInfo
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.common.ZipUtils
import com.coloros.uxdesign.icon.config.IconRequestHelper
import com.coloros.uxdesign.icon.db.IconRepository
import com.coloros.uxdesign.icon.entity.IconDownloadInfo
import com.coloros.uxdesign.icon.entity.IconInfoEntity
import com.sdk.downloadmodule.DownloadListener
import com.sdk.downloadmodule.RetrofitUtils
import com.sdk.downloadmodule.info.DownloadInfo
import java.io.File
import java.io.FileFilter
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Singleton reached through getInstance; the private constructor keeps a single set of shared maps
 * and one worker thread.
 */
class LaunchIconController private constructor() {

    /**
     * Filled from the application instance by ensureContext; the handler and the request helpers
     * dereference it with !!, so ensureReady must run first.
     */
    private var mContext: Context? = null // 存储应用上下文
    private lateinit var mHandlerThread: HandlerThread
    private lateinit var mBackgroundHandler: Handler
    /**
     * Guards the lateinit fields, because mHandlerThread may only be read once this is true.
     * finishIfIdle resets it after quitting so the next ensureReady builds a new thread and
     * handler.
     */
    private var mInitialized = false
    /**
     * Icons currently being downloaded, keyed by package name. checkPendingTasks adds them, and
     * the listener or the retry limit removes them. Any entry keeps the worker alive and makes new
     * requests for that package get skipped.
     */
    private val mDownloadingIcons: ConcurrentHashMap<String, IconInfoEntity> = ConcurrentHashMap()
    /**
     * Package names that were installed and are waiting to be broadcast; sendIconUpdatedBroadcast
     * drains it.
     */
    private val mBroadcastPackages: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * How many times the server has answered a package with no url. A count above 3 makes
     * checkPendingTasks give up on that package.
     */
    private val mRetryCounts: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    private fun ensureContext() {
        if (mContext == null) {
            mContext = MyApplication.Companion.getInstance()
        }
    }

    /**
     * Returns early while the thread is alive. Otherwise it replaces both the thread and
     * mBackgroundHandler, so callers should fetch the handler after ensureReady rather than keep
     * an old one.
     */
    private fun startHandlerThread() {
        // The mInitialized check must come first: reading the lateinit mHandlerThread before the
        // first start would throw.
        if (mInitialized && mHandlerThread.isAlive) {
            return
        }
        mInitialized = true
        mHandlerThread = HandlerThread(TAG, 0)
        mHandlerThread.start()
        // The handler is bound to the worker looper, so every message kind and every delayed retry
        // runs one at a time on that thread.
        mBackgroundHandler = object : Handler(mHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg == null) {
                    return
                }
                when (msg.what) {
                    MSG_QUERY_AND_DOWNLOAD_FOR_RANDOM -> {
                        if (msg.obj != null) {
                            // The single-package message carries the package name as obj; a
                            // message sent with a null name is ignored here.
                            syncQueryAndDownload(mContext!!, msg.obj as String)
                        }
                    }
                    MSG_QUERY_AND_DOWNLOAD_FOR_LIST -> {
                        if (msg.obj != null) {
                            // The safe cast turns an obj of any other type into null, and the list
                            // overload then gets an empty query from filterNotDownloading.
                            syncQueryAndDownload(mContext!!, msg.obj as? ArrayList<String>)
                        }
                    }
                    MSG_CHECK_PACKAGES_BROKEN -> {
                        // Cached zips left from an earlier run are unzipped and installed first,
                        // unfinished renames are completed next, and the broadcast and possible
                        // quit come last so both recovery steps are covered.
                        checkDownloadPartBroken(WeakReference(mContext!!))
                        // 重命名老版本冲突的安装包
                        renameOldDownloads(WeakReference(mContext!!))
                        // 发送Broadcast更新图标
                        finishIfIdle()
                    }
                }
            }
        }
    }

    @Synchronized
    private fun ensureReady() {
        startHandlerThread()
        ensureContext()
    }

    /**
     * Synchronized with ensureReady so a restart and a quit cannot interleave. It is called from
     * the worker thread and from download callbacks.
     */
    @Synchronized
    private fun finishIfIdle() {
        UxLogger.Companion.logDebug(
            TAG,
            "${Thread.currentThread()}:quite broadcast size:${mBroadcastPackages.size}," +
                "downloading icon size:${mDownloadingIcons.size},retrying icon size:${mRetryCounts.size}"
        )
        sendIconUpdatedBroadcast()
        // Delayed retries posted by checkPendingTasks count as pending callbacks, so they keep the
        // thread alive together with non-empty retry counts.
        if (mDownloadingIcons.isEmpty() && !mBackgroundHandler.hasMessagesOrCallbacks() &&
            mRetryCounts.isEmpty()) {
            mHandlerThread.quit()
            mInitialized = false
        }
    }

    @Synchronized
    private fun sendIconUpdatedBroadcast() {
        // The copy is what gets sent and removed, so names the listener adds while the intent is
        // being sent stay in the list for the next broadcast.
        if (mBroadcastPackages.isNotEmpty()) {
            val intent = Intent()
            intent.action = "com.coloros.uxdesign.action.ICON_UPDATED"
            val packages = ArrayList(mBroadcastPackages)
            intent.putStringArrayListExtra("android.intent.extra.PACKAGES",
                packages)
            // Only receivers holding the given permission get the package list.
            mContext?.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE")
            mBroadcastPackages.removeAll(packages)
        }
    }

    /**
     * Only posts work. The query and download then run on the worker thread through the matching
     * syncQueryAndDownload overload.
     */
    @Synchronized
    fun queryAndDownloadAsync(packageName: String?) {
        UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:asyncQueryDBAndDownload")
        ensureReady()
        mBackgroundHandler.sendMessage(
            Message.obtain(mBackgroundHandler, MSG_QUERY_AND_DOWNLOAD_FOR_RANDOM, packageName),
        )
    }

    /**
     * List variant: the list itself travels as the message obj and is read back with a safe cast
     * in handleMessage.
     */
    @Synchronized
    fun queryAndDownloadAsync(packageList: ArrayList<String>?) {
        UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:asyncQueryDBAndDownload")
        ensureReady()
        mBackgroundHandler.sendMessage(
            Message.obtain(mBackgroundHandler, MSG_QUERY_AND_DOWNLOAD_FOR_LIST, packageList),
        )
    }

    /**
     * 同步查询并下载单个包名
     *
     * @param context 上下文
     *
     * @param packageName 包名
     *
     */
    fun syncQueryAndDownload(context: Context, packageName: String?): IconDownloadInfo? {
        UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:syncQueryDBAndDownload: $packageName")
        // A package that is already in flight is refused before any query, so two downloads of the
        // same bundle are not started.
        if (mDownloadingIcons[packageName] != null) {
            UxLogger.Companion.logError(TAG, "syncQueryDBAndDownload:package is $packageName is running")
            return null
        }
        // 1 先初始化数据
        ensureReady()
        // 2 利用IconRepository查询版本信息
        val iconInfoEntity = IconRepository.Companion.getInstance(context)?.queryIconInfo(packageName)
        if (iconInfoEntity != null) {
            val list = ArrayList<IconInfoEntity>()
            list.add(iconInfoEntity)
            // 3 拿着数据下载数据
            val downloadInfo = fetchDownloadInfo(list)
            // 4 检测是否有未下载数据
            checkPendingTasks(downloadInfo, list)
            // 5 开始下载数据
            startDownload(downloadInfo)
            return downloadInfo
        } else {
            UxLogger.Companion.logError(TAG, "syncQueryDBAndDownload:data code query error ")
            return null
        }
    }

    /**
     * Unlike the single-package overload, in-flight packages are filtered out of the list instead
     * of rejecting the whole call. A null or empty list sends null to the repository.
     */
    fun syncQueryAndDownload(context: Context, packageList: ArrayList<String>?): IconDownloadInfo? {
        UxLogger.Companion.logDebug(
            TAG,
            "${Thread.currentThread()}:syncQueryDBAndDownload: ${packageList?.size} packages."
        )
        // 1 先初始化数据
        ensureReady()
        // 2 利用IconRepository查询版本信息
        val iconInfoList =
            IconRepository.Companion.getInstance(context)?.queryIconInfoList(filterNotDownloading(packageList))
        // When the repository returns an empty list, fetchDownloadInfo returns null and
        // startDownload(null) still runs finishIfIdle, so the worker can quit.
        if (iconInfoList != null) {
            // 3 拿着数据下载数据
            val downloadInfo = fetchDownloadInfo(iconInfoList)
            // 4 检测是否有未下载数据
            checkPendingTasks(downloadInfo, iconInfoList)
            // 5 开始下载数据
            startDownload(downloadInfo)
            return downloadInfo
        } else {
            UxLogger.Companion.logError(TAG, "syncQueryDBAndDownload:data code query error ")
            return null
        }
    }

    /**
     * The hasMessages check collapses repeated calls into one queued recovery pass.
     */
    @Synchronized
    fun checkBrokenPackages() {
        ensureReady()
        if (!mBackgroundHandler.hasMessages(MSG_CHECK_PACKAGES_BROKEN)) {
            UxLogger.Companion.logDebug(
                TAG,
                "checkBrokenPackages: sendEmptyMessage MSG_CHECK_PACKAGES_BROKEN. "
            )
            mBackgroundHandler.sendEmptyMessage(MSG_CHECK_PACKAGES_BROKEN)
        }
    }

    /**
     * Returns null for null or empty input and an empty list when every package is in flight. For
     * example, [a, b, c] with b downloading gives [a, c].
     */
    private fun filterNotDownloading(packageList: ArrayList<String>?): List<String>? {
        if (packageList.isNullOrEmpty()) {
            return null
        }

        val filtered = ArrayList<String>()
        for (pkg in packageList) {
            if (mDownloadingIcons[pkg] == null) {
                filtered.add(pkg)
            }
        }
        return filtered
    }

    /**
     * 请求网络获取下载地址
     *
     * @param iconInfoList 包名 以及 包名对应的主题配置文件版本号
     *
     */
    private fun fetchDownloadInfo(iconInfoList: List<IconInfoEntity>?): IconDownloadInfo? {
        // Returns null for an empty input, a null response or any code other than 200. Response
        // details are logged only on non-release devices.
        if (iconInfoList.isNullOrEmpty()) {
            UxLogger.Companion.logError(TAG, "${Thread.currentThread()}:checkVersion: infoEntity is empty")
            return null
        }
        // Needs mContext set; both sync entry points call ensureReady before reaching here.
        val headers = IconRequestHelper.instance.buildHeaders(mContext!!)
        // 2 获取配置地址
        val uri: String = IconRequestHelper.instance.getQueryUrl(mContext!!)
        // 3 根据下载内容
        val requestJson = IconRequestHelper.instance.buildRequestBody(mContext!!, iconInfoList)
        // 4 获取下载点
        val downloadInfo = RetrofitUtils.checkVersion(
            headers,
            uri,
            IconDownloadInfo::class.java,
            requestJson,
        )
        if (downloadInfo != null && 200 == downloadInfo.code) {
            if (!DeviceInfo.Companion.isRelease()) {
                UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:downloadInfo: $downloadInfo")
            }
            return downloadInfo
        } else {
            if (!DeviceInfo.Companion.isRelease()) {
                UxLogger.Companion.logError(TAG, "${Thread.currentThread()}:checkVersion code: ${downloadInfo?.code} ," +
                    "message: ${downloadInfo?.message}")
            }
            return null
        }
    }

    /**
     * 比较入参版本号查询返回版本号 , 将比对成功的数据分批放入下载队列
     *
     * @param firstPackages 第一次请求数据
     *
     */
    private fun checkPendingTasks(firstInfo: IconDownloadInfo?, firstPackages: List<IconInfoEntity>) {
        // For each queried entity, the first server entry with the same package name decides its
        // fate. With a url, the entity takes the server version and is registered as in flight.
        // Without one, it is dropped from the download list and either queued for a delayed
        // re-query or, past the retry limit, given up.
        val peroidTime: String
        val pendingIcons = ArrayList<String>()
        // A null response returns before any map changes, so none of these packages become in
        // flight.
        if (firstInfo == null) {
            UxLogger.Companion.logError(TAG, "${Thread.currentThread()}:checkPendingTask downloadInfo is null")
            return
        } else {
            // The server delay in seconds before url-less packages are queried again.
            peroidTime = firstInfo.data.peroidTime
            // 检测所有差异项目
            for (firstResult in firstPackages) {
                for (eachInfoPackage in firstInfo.data.iconPackages) {
                    if (eachInfoPackage.pkgName == firstResult.packageName) {
                        if (eachInfoPackage.url == null) {
                            // Counts go 1, 2, 3, 4 on the first four url-less replies, so the
                            // fifth such reply finds 4 > 3 and gives up.
                            if (mRetryCounts[eachInfoPackage.pkgName] != null &&
                                mRetryCounts[eachInfoPackage.pkgName]!! > 3) {
                                UxLogger.Companion.logError(TAG, "${Thread.currentThread()}:checkPendingTask over 3 :" +
                                    " ${eachInfoPackage.pkgName}")
                                // The status write is skipped when the row is already
                                // STATUS_NEWEST.
                                if (firstResult.status != IconInfoEntity.STATUS_NEWEST) {
                                    IconRepository.Companion.getInstance(mContext!!)?.updateStatusOrVersion(
                                        eachInfoPackage.pkgName,
                                        -1,
                                        IconInfoEntity.STATUS_NEWEST,
                                        true,
                                    )
                                }
                                // The break right after removing from the list being iterated
                                // leaves the inner loop before iteration goes on.
                                firstInfo.data.iconPackages.remove(eachInfoPackage)
                                mRetryCounts.remove(eachInfoPackage.pkgName)
                                // Clears the retry count and any in-flight entry so this package
                                // no longer holds the worker open.
                                mDownloadingIcons.remove(firstResult.packageName)
                                break
                            } else {
                                if (mRetryCounts[eachInfoPackage.pkgName] == null) {
                                    mRetryCounts[eachInfoPackage.pkgName] = 1
                                } else {
                                    mRetryCounts[eachInfoPackage.pkgName] =
                                        mRetryCounts[eachInfoPackage.pkgName]!! + 1
                                }
                                UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:checkPendingTask " +
                                    "${eachInfoPackage.pkgName}:${mRetryCounts[eachInfoPackage.pkgName]}")
                                firstInfo.data.iconPackages.remove(eachInfoPackage)
                                // Gathered into one batch that is re-queried after peroidTime.
                                pendingIcons.add(eachInfoPackage.pkgName)
                                break
                            }
                        }
                        // 更新版本号
                        firstResult.version = eachInfoPackage.version.toInt()
                        // 填充
                        mDownloadingIcons[firstResult.packageName] = firstResult
                        break
                    }
                }
            }
        }
        UxLogger.Companion.logDebug(
            TAG,
            "${Thread.currentThread()}:checkPendingTask: downloading size = ${mDownloadingIcons.size}," +
                "retry size = ${mRetryCounts.size} "
        )
        // The delay is in seconds; for example, "30" gives postDelayed 30000 ms. toLong throws for
        // non-numeric text.
        if (pendingIcons.isNotEmpty()) {
            UxLogger.Companion.logDebug(
                TAG,
                "${Thread.currentThread()}:checkPendingTask: $pendingIcons are going running $peroidTime s"
            )
            // finishIfIdle on another thread may have quit the handler thread during the query.
            ensureReady()
            mBackgroundHandler.postDelayed({
                // The re-query uses the list overload, so it filters in-flight packages and
                // increments retry counts again.
                syncQueryAndDownload(mContext!!, pendingIcons)
            }, peroidTime.toLong() * 1000,)
        }
    }

    /**
     * 创建Download
     *
     * @param data 下载的信息
     *
     */
    private fun startDownload(data: IconDownloadInfo?) {
        // Both the null and the empty case call finishIfIdle so a pending broadcast goes out and
        // an idle worker can stop.
        if (data == null) {
            UxLogger.Companion.logError(TAG, "${Thread.currentThread()}:download is empty")
            finishIfIdle()
        } else if (data.data.iconPackages.isEmpty()) {
            UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:download: all package is newest")
            finishIfIdle()
        } else {
            val count = data.data.iconPackages.size
            // Keyed by package name, which is the tag the listener callbacks receive.
            val downloadInfos = HashMap<String, DownloadInfo>(count)
            for (android in data.data.iconPackages) {
                downloadInfos[android.pkgName] = DownloadInfo(android.url, android.md5)
            }

            // This cache directory is also what installFromZip and checkDownloadPartBroken read,
            // and both expect each zip to be named after its md5.
            val iconCacheDirectory = mContext!!.getExternalCacheDir()?.getAbsolutePath() + File.separator + "uxicons"
            val iconCacheDir = File(iconCacheDirectory)
            // A failed mkdirs is only logged; the download is still started.
            if (!iconCacheDir.exists() && !iconCacheDir.mkdirs()) {
                UxLogger.Companion.logDebug(TAG, "download: mkdir ${iconCacheDir.absolutePath} error.")
            }
            UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:TestStartDownload " +
                "time:${currentTimeString()}")
            // The listener gets the live maps, not copies, so its removals and additions change
            // this controller state directly.
            val taskId = RetrofitUtils.startDownload(downloadInfos, iconCacheDirectory,
                1L, IconDownloadListener(
                    WeakReference(mContext!!),
                    data,
                    mDownloadingIcons,
                    mBroadcastPackages,
                    mRetryCounts,
                ),
            )
            UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:download: taskId:$taskId")
        }
    }

    /**
     * Recovers zips left in the cache by an earlier run. Each one is unzipped into a temp
     * directory; packages that unzipped and have a stored version are renamed into place and
     * queued for broadcast. All cache files are then deleted, including those that failed.
     */
    private fun checkDownloadPartBroken(context: WeakReference<Context>) {
        val ctx = context.get()
        if (ctx != null) {
            // 1 获取缓存目录
            val iconCacheDirectory = ctx.getExternalCacheDir()?.getAbsolutePath() + File.separator + "uxicons"
            val iconCacheDir = File(iconCacheDirectory)
            // A missing directory is only logged; listFiles then returns null, which the
            // isNullOrEmpty check below handles.
            if (!iconCacheDir.exists()) {
                UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:checkDownloadPartBroken error " +
                    "${iconCacheDir.absolutePath} doesn't exist.")
            }
            // 2 List出来有zip的文件
            val zipPackages = iconCacheDir.listFiles()
            if (zipPackages.isNullOrEmpty()) {
                UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:Previous icon download is okay.")
            } else {
                // 3 解压缓存的zip包
                val readyPackages = HashSet<String>()
                for (index in zipPackages.indices) {
                    val zipFile = zipPackages[index]
                    // The file name without its extension is used as the md5, e.g. "abc.zip" gives
                    // "abc".
                    val md5 = zipFile.nameWithoutExtension
                    // A non-null unzip result is treated as the package name; failed zips are
                    // skipped here and deleted later.
                    val packageName = unzipPackage(zipFile, md5)
                    if (packageName != null) {
                        readyPackages.add(packageName)
                    }
                }
                val packageVersions = ArrayMap<String, Int>()
                // Only packages the repository puts into packageVersions get renamed; the null
                // argument asks for no status map.
                IconRepository.Companion.getInstance(ctx)?.queryVersionMaps(ArrayList(readyPackages), packageVersions, null)
                // 4 从readyPackages里对比不同的进行重命名
                for ((packageName, version) in packageVersions) {
                    // renamePackage returns false for a version of 0 or less, so such packages are
                    // not broadcast.
                    val renameResult = renamePackage(packageName, ctx, version)
                    if (renameResult) {
                        mBroadcastPackages.add(packageName)
                    }
                }
                // 6 删除缓存文件
                for (zipFile in zipPackages) {
                    ZipUtils.deleteCacheFile(zipFile.getAbsolutePath())
                }
                packageVersions.clear()
            }
        }
    }

    private object TempFileFilter : FileFilter {
        override fun accept(pathname: File?): Boolean {
            return pathname?.nameWithoutExtension?.contains("_temp") ?: false
        }
    }

    /**
     * Finishes installs that stopped after unzipping. It scans each package directory under the
     * fixed icon path for "_temp" entries. A package is renamed only when its stored status is
     * STATUS_UNZIPED and it has a version; otherwise its temp files are removed.
     */
    private fun renameOldDownloads(context: WeakReference<Context>) {
        val ctx = context.get()
        if (ctx != null) {
            // 1 获取cache目录
            val iconCacheDir = File("/data/oppo/uxicons")
            if (!iconCacheDir.exists()) {
                return
            }
            // 2 list cache目录
            val iconPackages = iconCacheDir.listFiles()
            if (iconPackages.isNullOrEmpty()) {
                return
            }
            val tmpPackages = ArrayList<String>()
            for (packageDir in iconPackages) {
                if (packageDir.isDirectory) {
                    // 3 从cache目录读取名称包含_temp的文件
                    val tmpDirs = packageDir.listFiles(TempFileFilter)
                    if (!tmpDirs.isNullOrEmpty()) {
                        // 4 加入到rename列表
                        tmpPackages.add(packageDir.getName())
                    }
                }
            }
            if (tmpPackages.isEmpty()) {
                UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:Previous icon rename is okay.")
            } else {
                // 5 同步版本号和安装状态
                val packageVersions = ArrayMap<String, Int>()
                val packageStatus = ArrayMap<String, Int>()
                IconRepository.Companion.getInstance(ctx)?.queryVersionMaps(tmpPackages, packageVersions, packageStatus)
                for (packageName in tmpPackages) {
                    val status = packageStatus[packageName]
                    val version = packageVersions[packageName]
                    var renameResult = false
                    // 6 状态为2且有版本号时，重命名安装包
                    if (status == IconInfoEntity.STATUS_UNZIPED && version != null) {
                        renameResult = renamePackage(packageName, mContext!!, version)
                        if (renameResult) {
                            mBroadcastPackages.add(packageName)
                        }
                    }
                    // 7 如果重命名失败，删除文件夹
                    if (!renameResult) {
                        // Reached both for rename failures and for packages without the expected
                        // status or version.
                        ColorFileUtils.Companion.removeTempFiles(iconCacheDir.getAbsolutePath() + File.separator + packageName)
                    }
                }
            }
        }
    }

    /**
     * Download callbacks for one startDownload call, holding the controller maps and the server
     * response. Each success or failure removes the package from the in-flight and retry maps, and
     * flushIfIdle hands over to the controller once nothing is in flight.
     */
    class IconDownloadListener(
        private val mContext: WeakReference<Context>,
        private val mDownloadInfo: IconDownloadInfo,
        private val mIconInfo: ConcurrentHashMap<String, IconInfoEntity>,
        private val mBroadcastInfo: CopyOnWriteArrayList<String>,
        private val mRetryIconInfoTime: ConcurrentHashMap<String, Int>,
    ) : DownloadListener {
        /**
         * A failure changes no stored status; the package only stops being tracked, so a later
         * request can fetch it again.
         */
        override fun onDownloadFailed(tag: String) {
            mIconInfo.remove(tag)
            mRetryIconInfoTime.remove(tag)
            flushIfIdle()
        }

        override fun onDownloadSuccess(tag: String) {
            // 1 检测包名是否为空
            if (TextUtils.isEmpty(tag)) {
                return
            }
            // 2 查找包名对应的MD5
            var md5: String? = null
            // The md5 comes from the server entry with the same package name; it names both the
            // cached zip and the temp unzip.
            for (eachInfoPackage in mDownloadInfo.data.iconPackages) {
                if (tag == eachInfoPackage.pkgName) {
                    md5 = eachInfoPackage.md5
                    break
                }
            }
            // 如果md5或者包名有异常，中断本次行为
            if (md5 == null || mContext.get() == null || mIconInfo[tag] == null) {
                return
            }
            // 3 记录临时版本号
            IconRepository.Companion.getInstance(mContext.get()!!)?.updateTempVersion(tag,
                mIconInfo[tag]!!.version)
            // 4 更新数据库数据
            val ctx = mContext.get()
            // Success queues the tag for broadcast. On failure, the row is set to STATUS_NEWEST
            // with version argument -1, as in the retry give-up path, unless it is already newest.
            if (installFromZip(tag, ctx!!, md5, mIconInfo[tag]!!.version)) {
                // 5 记录安装包名到广播数据包
                mBroadcastInfo.add(tag)
                UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:mBroadcastInfo.add $tag")
            } else if (mIconInfo[tag]!!.status != IconInfoEntity.STATUS_NEWEST) {
                IconRepository.Companion.getInstance(mContext.get()!!)?.updateStatusOrVersion(
                    tag,
                    -1,
                    IconInfoEntity.STATUS_NEWEST,
                    true,
                )
            }
            // 6 清理数据结构，这里清理要在最后，否则会导致出发结束无法发送广播
            mIconInfo.remove(tag)
            mRetryIconInfoTime.remove(tag)
            // 7 检测队列是否完成，发送广播并清空队列
            flushIfIdle()
        }

        /**
         * A task-level finish also flushes, in case the per-package callbacks already emptied the
         * map.
         */
        override fun onDownloadFinished(taskId: Int) {
            UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:onDownloadFinished:$taskId")
            flushIfIdle()
        }

        override fun onDownloadingPercent(percent: Int) {
        }

        override fun onDownloadingSize(size: Long) {
        }

        /**
         * Does nothing while any package is in flight; getInstance returns the same controller
         * that owns these maps.
         */
        private fun flushIfIdle() {
            if (mIconInfo.isEmpty()) {
                getInstance().finishIfIdle()
            }
        }
    }

    companion object {
        private const val TAG = "LaunchIconController"
        private const val MSG_QUERY_AND_DOWNLOAD_FOR_RANDOM = 1000
        private const val MSG_QUERY_AND_DOWNLOAD_FOR_LIST = 1001
        private const val MSG_CHECK_PACKAGES_BROKEN = 1002

        /**
         * The lazy SYNCHRONIZED delegate creates the singleton once, even when several threads
         * call getInstance first.
         */
        private val controller: LaunchIconController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LaunchIconController()
        }

        fun getInstance(): LaunchIconController {
            return controller
        }

        /**
         * Returns the unzip result, or null when the zip is missing or unzipping fails. A failed
         * unzip deletes the zip; a missing one is only logged. Output goes under the fixed icon
         * directory with the "_temp" suffix and the md5.
         */
        fun unzipPackage(zipFile: File, md5: String): String? {
            var result: String? = null
            if (zipFile.exists()) {
                UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:TestStartUnZip of $md5 " +
                    "time:${currentTimeString()}")
                // unZip命名方式：按MD5命名
                result = ZipUtils.unzipWithPermissions(
                zipFile.getAbsolutePath(), "/data/oppo/uxicons", null, "_temp",
                md5, createPermissionMap(), createPermissionMap(),
                )
                if (result == null) {
                    UxLogger.Companion.logError(TAG, "${Thread.currentThread()}:unZip fail:${zipFile.absolutePath}")
                    ZipUtils.deleteCacheFile(zipFile.getAbsolutePath())
                }
            } else {
                UxLogger.Companion.logError(TAG, "${Thread.currentThread()}:unZip: path is not exit:" +
                    "${zipFile.absolutePath}")
            }
            return result
        }

        /**
         * Expects the zip at <external cache>/uxicons/<md5>.zip. The zip is deleted only when both
         * unzip and rename succeed.
         */
        fun installFromZip(packageName: String, context: Context, md5: String, version: Int): Boolean {
            val iconZipPackage =
                "${context.externalCacheDir?.absolutePath}${File.separator}uxicons${File.separator}" +
                    "${md5}.zip"
            val iconZipPath = File(iconZipPackage)
            var installFlag = false
            // The && skips the rename when unzip fails.
            if (unzipPackage(iconZipPath, md5) != null &&
                renamePackage(packageName, context, version)) {
                ZipUtils.deleteCacheFile(iconZipPackage)
                installFlag = true
            }
            return installFlag
        }

        /**
         * Two-step status update: STATUS_UNZIPED before the file rename and STATUS_NEWEST with the
         * version after it. An exception in between leaves STATUS_UNZIPED, which
         * renameOldDownloads picks up later. A version of 0 or less returns false without touching
         * anything.
         */
        fun renamePackage(packageName: String, context: Context, version: Int): Boolean {
            if (version <= 0) {
                return false
            }
                try {
                IconRepository.Companion.getInstance(context)?.updateStatusOrVersion(
                    packageName,
                    -1,
                    IconInfoEntity.STATUS_UNZIPED,
                    false,
                )
                UxLogger.Companion.logInfo(TAG, "${Thread.currentThread()}:RenameOnePackage is $packageName, dir: "
                    + "/data/oppo/uxicons/$packageName")
                // Renames the temp entries inside this package's directory under the fixed icon
                // path.
                ColorFileUtils.Companion.renameTempFiles("/data/oppo/uxicons/" + packageName)
                IconRepository.Companion.getInstance(context)?.updateStatusOrVersion(packageName,
                    version,
                    IconInfoEntity.STATUS_NEWEST,
                    false)
                return true
            } catch (exception: Exception) {
                UxLogger.Companion.logError(TAG, "${Thread.currentThread()}:rename " +
                    "$packageName error:${exception.message}")
                return false
            }
        }

        /**
         * Used only in log lines; gives year_month_day_hour_minute_second in the default time
         * zone. A new formatter is made per call.
         */
        fun currentTimeString(): String {
            val now = System.currentTimeMillis()
            val format = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
            return format.format(Date(now))
        }

        /**
         * A fresh map of the three permission entries is built on each call; unzipPackage passes
         * one instance for each of its two permission parameters.
         */
        private fun createPermissionMap(): HashMap<String, ZipUtils.FilePermission?> {
            val result = HashMap<String, ZipUtils.FilePermission?>(3)
            result["read_permission"] = ZipUtils.FilePermission(true, false)
            result["write_permission"] = ZipUtils.FilePermission(true, true)
            result["execute_permission"] = ZipUtils.FilePermission(true, false)
            return result
        }
    }
}
