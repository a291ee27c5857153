/*
 * Wraps a single Retrofit/OkHttp client, built once in init, for a blocking version-check request
 * and for asynchronous file downloads. checkVersion runs on the caller's thread and turns the JSON
 * body into an instance of the given class. startDownload takes a job number and puts one DEFAULT
 * entry per md5 into stateMap. It then enqueues each file; every outcome ends in
 * writeResponseBodyToDisk or markFailed, which set that entry to SUCCESS or FAIL and call
 * checkDownloadState. checkDownloadState reports onDownloadFinished once none of the job's entries
 * is DEFAULT. startDownloadWrap downloads one file to a given path without using stateMap.
 */
package com.sdk.downloadmodule

import com.coloros.uxdesign.common.DeviceInfo
import com.coloros.uxdesign.common.IoUtils
import com.coloros.uxdesign.common.UxLogger
import com.google.gson.Gson
import com.oplus.uxsupportlib.uxnetwork.NetworkClient
import com.google.gson.GsonBuilder
import com.sdk.downloadmodule.info.DownloadInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

object RetrofitUtils {
    private const val TAG = "RetrofitUtils"
    /**
     * Base URL handed to Retrofit.Builder in init; every request here also passes its own url to
     * requestInterface.
     */
    private const val URL = "http://localhost/"
    /**
     * Seconds, used for the connect, read and write timeouts alike.
     */
    private const val TIMEOUT = 60
    private val requestInterface: RequestInterface
    /**
     * Keyed by md5 and shared by all jobs, so two files with the same md5, in one job or in
     * different ones, share one entry, and the later DownloadState replaces the earlier.
     */
    private val stateMap: ConcurrentHashMap<String, DownloadState>
    /**
     * Read and bumped only inside synchronized(jobLock), so concurrent startDownload calls never
     * get the same job number.
     */
    private var jobCounter = 0
    private val jobLock = Any()

    /**
     * state stays DEFAULT while a file is pending and moves to SUCCESS or FAIL when it ends; job
     * ties the entry to its startDownload call.
     */
    data class DownloadState(var job: Int = DEFAULT, var state: Int = DEFAULT) {
        companion object {
            const val DEFAULT = 0
            const val SUCCESS = 1
            const val FAIL = 2
        }
    }

    /**
     * Blocks the calling thread in call.execute(). Returns null on a non-2xx response, a missing
     * body, a JSON error or any exception, since each of these leaves info unset.
     */
    fun <T> checkVersion(
        header: Map<String, String>,
        url: String,
        clazz: Class<T>,
        body: String? = null
    ): T? {
        // Logging happens only in non-release builds, and the otaVersion header is left out of the
        // printed list.
        if (!DeviceInfo.Companion.isRelease()) {
            UxLogger.Companion.logDebug(
                TAG,
                "header: ${printHeader(header, "otaVersion")}"
            )
        }
        // A non-null body is sent as application/json through the three-argument overload;
        // otherwise the two-argument one is used.
        val call: Call<ResponseBody> = if (body != null) {
            if (!DeviceInfo.Companion.isRelease()) {
                UxLogger.Companion.logDebug(TAG, "body: $body")
            }
            val mediaType = MediaType.parse("application/json")
            val requestBody = RequestBody.create(mediaType, body)
            requestInterface.checkVersion(url, header, requestBody)
        } else {
            requestInterface.checkVersion(url, header)
        }
        var info: T? = null
        try {
            val result = call.execute()
            if (!DeviceInfo.Companion.isRelease()) {
                UxLogger.Companion.logDebug(TAG, "response: $result")
            }
            if (result.isSuccessful) {
                // The whole body is read into a string; a null body gives null, which jsonConvert
                // turns into a null result.
                val responseString = result.body()?.string()
                info = jsonConvert(responseString, clazz)
            }
        } catch (ex: Exception) {
            if (!DeviceInfo.Companion.isRelease()) {
                UxLogger.Companion.logDebug(TAG, "checkVersion ex: $ex")
            }
        }
        return info
    }

    /**
     * 从服务器端下载文件到本地
     * @return 返回本次下载任务的job ID
     * */
    fun startDownload(
        downloadMap: MutableMap<String, DownloadInfo>,
        downloadPath: String,
        totalSize: Long,
        downloadListener: DownloadListener
    ): Int {

        UxLogger.Companion.logDebug(TAG, "${Thread.currentThread()}:startDownload")
        // Post-increment, so the first job is 0, the next 1, and so on.
        val job = synchronized(jobLock) {
            jobCounter++
        }
        // 预先将需要下载的文件状态放到任务map
        downloadMap.keys.forEach {
            // All entries are seeded before any request is enqueued, so an early callback cannot
            // find the job complete while later files are not yet registered. Null keys and null
            // md5s get no entry. For example, three files with one null md5 leave two entries.
            if (it != null && downloadMap[it]?.md5 != null) {
                stateMap[downloadMap[it]?.md5!!] = DownloadState(job)
            }
        }
        for ((id, info) in downloadMap) {
            // A null key got no stateMap entry above, so skipping it leaves nothing pending for
            // the job.
            if (id == null) {
                UxLogger.Companion.logError(TAG, "key == null: $id")
                continue
            }
            val url = info.url
            if (url == null) {
                //false,数据异常
                downloadListener.onDownloadFailed(id)
                markFailed(info.md5, downloadListener, job)
                continue
            }
            // enqueue returns at once, and callbacks run on the init dispatcher. Files of one job
            // can therefore finish at the same time on different threads.
            requestInterface.downloadFile(url).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // totalSize reaches writeResponseBodyToDisk as validSpace, where it is only
                    // checked to be positive.
                    if (response.isSuccessful) {
                        //writeResponseBodyToDisk后会依据状态Map判断结束时机调用listener
                        writeResponseBodyToDisk(
                            response.body(), downloadPath,
                            totalSize, info.md5, downloadListener, id, job
                        )
                    } else {
                        UxLogger.Companion.logError(TAG, "response failed")
                        //false,下载失败
                        downloadListener.onDownloadFailed(id)
                        markFailed(info.md5, downloadListener, job)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                    if (!DeviceInfo.Companion.isRelease()) {
                        UxLogger.Companion.logError(TAG, "request onFailure: $throwable")
                    }
                    //false,下载失败
                    downloadListener.onDownloadFailed(id)
                    markFailed(info.md5, downloadListener, job)
                }
            })
        }
        // Returned while downloads may still be running; onDownloadFinished(job) arrives later
        // from a callback thread.
        return job
    }

    /**
     * Saves the body to exactly path. Callbacks get "" as the id, and onDownloadFinished(0) comes
     * only from the finally of a successful response, not after an HTTP error or onFailure.
     */
    fun startDownloadWrap(
        url: String?,
        path: String,
        downloadListener: DownloadListener
    ) {
        UxLogger.Companion.logDebug(
            TAG,
            "startDownloadWrap >>> url: $url, path: $path, ${Thread.currentThread()}"
        )
        requestInterface.downloadFile(url).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.isSuccessful) {
                    val file = File(path)
                    var inputStream: InputStream? = null
                    var outputStream: OutputStream? = null
                    try {
                        val fileReader = ByteArray(4096)
                        inputStream = response.body()?.byteStream()
                        outputStream = file.outputStream()
                        while (true) {
                            val read = inputStream!!.read(fileReader)
                            if (read == -1) {
                                break
                            }
                            outputStream.write(fileReader, 0, read)
                            downloadListener.onDownloadingSize(read.toLong())
                        }
                        outputStream.flush()
                        downloadListener.onDownloadSuccess("")
                        UxLogger.Companion.logDebug(TAG, "download success")
                    } catch (e: IOException) {
                        UxLogger.Companion.logError(TAG, "download fail: $e")
                        downloadListener.onDownloadFailed("")
                    } finally {
                        IoUtils.Companion.closeQuietly(inputStream, TAG)
                        IoUtils.Companion.closeQuietly(outputStream, TAG)
                        downloadListener.onDownloadFinished(0)
                    }
                } else {
                    downloadListener.onDownloadFailed("")
                    UxLogger.Companion.logError(TAG, "download failed")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                downloadListener.onDownloadFailed("")
                UxLogger.Companion.logError(TAG, "request onFailure: $throwable")
            }
        })
    }

    /**
     * Returns false on bad arguments, a path outside the folder or an IOException, and true once
     * the file is fully written. Each of these paths calls checkDownloadState exactly once,
     * directly or from finally.
     */
    private fun writeResponseBodyToDisk(
        body: ResponseBody?,
        path: String,
        validSpace: Long,
        md5: String?,
        downloadListener: DownloadListener,
        downloadId: String,
        job: Int
    ): Boolean {
        if (body == null
            || path.isEmpty()
            || validSpace <= 0
            || md5 == null
            || md5.isEmpty()
        ) {
            UxLogger.Companion.logError(TAG, "write to disk failed: parameters wrong")
            body?.close()
            // 置当前下载文件标志位为失败 并发送失败回调
            if (md5 != null) {
                stateMap[md5]?.state = DownloadState.FAIL
            }
            downloadListener.onDownloadFailed(downloadId)
            checkDownloadState(downloadListener, job)
            // false,参数错误
            return false
        }

        // The name comes from the md5: path "/data/dl" with md5 "abc" gives "/data/dl/abc.zip".
        val file = File("$path${File.separator}${md5}.zip")
        // An md5 such as "../x" would resolve "/data/dl/../x.zip" to "/data/x.zip", which
        // isInsideFolder rejects, so nothing is written outside path.
        if (!isInsideFolder(path, file)) {
            UxLogger.Companion.logError(TAG, "write to disk failed: file name wrong")
            body.close()
            stateMap[md5]?.state = DownloadState.FAIL
            downloadListener.onDownloadFailed(downloadId)
            checkDownloadState(downloadListener, job)
            return false
        }
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val fileReader = ByteArray(4096)
            inputStream = body.byteStream()
            outputStream = file.outputStream()
            while (true) {
                val read = inputStream!!.read(fileReader)
                if (read == -1) {
                    break
                }
                outputStream.write(fileReader, 0, read)
                // Progress is reported per chunk of at most 4096 bytes, so the listener sums the
                // deltas.
                downloadListener.onDownloadingSize(read.toLong())
            }
            outputStream.flush()
            // 置当前下载文件标志位为成功
            stateMap[md5]?.state = DownloadState.SUCCESS
            UxLogger.Companion.logDebug(TAG, "download success")
            downloadListener.onDownloadSuccess(downloadId)
        } catch (e: IOException) {
            if (!DeviceInfo.Companion.isRelease()) {
                UxLogger.Companion.logError(TAG, "write to disk failed: $e")
            }
            // 置当前下载文件标志位为失败
            stateMap[md5]?.state = DownloadState.FAIL
            downloadListener.onDownloadFailed(downloadId)
            return false
        } finally {
            IoUtils.Companion.closeQuietly(inputStream, TAG)
            IoUtils.Companion.closeQuietly(outputStream, TAG)
            checkDownloadState(downloadListener, job)
        }
        return true
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Adding the separator stops "/data/dl2/x"
     * from passing for the folder "/data/dl". If canonicalization throws, the file counts as
     * outside.
     */
    private fun isInsideFolder(folder: String, file: File): Boolean {
        return try {
            val basePath = File(folder).canonicalFile.path
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            file.canonicalFile.path.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    // A file that failed before reaching writeResponseBodyToDisk ends too, so the job can finish.
    private fun markFailed(md5: String?, downloadListener: DownloadListener, job: Int) {
        if (md5 != null) {
            stateMap[md5]?.state = DownloadState.FAIL
        }
        checkDownloadState(downloadListener, job)
    }

    // 检查状态map是否已经全部结束
    private fun checkDownloadState(downloadListener: DownloadListener, job: Int) {
        var removed = false
        // The lock lets only one finishing callback see the job complete and remove its entries. A
        // later caller finds none, leaves removed false and sends no second onDownloadFinished.
        synchronized(stateMap) {
            for (state in stateMap.values) {
                if (state.job == job && state.state == DownloadState.DEFAULT) {
                    // synchronized is inline, so this return leaves checkDownloadState itself
                    // while the job still has a pending file. For example, with job 5 holding
                    // A=SUCCESS and B=DEFAULT it returns here; when B becomes FAIL, both entries
                    // go and 5 is reported.
                    return
                }
            }
            val iterator = stateMap.entries.iterator()
            while (iterator.hasNext()) {
                //必须使用iterator
                if (iterator.next().value.job == job) {
                    iterator.remove()
                    removed = true
                }
            }
        }
        // The listener is called after the lock is released, so its code does not run while
        // holding stateMap.
        if (removed) {
            downloadListener.onDownloadFinished(job)
        }
    }

    init {
        // No core threads; up to 40, with idle ones ending after 60 s. A SynchronousQueue hands
        // each callback straight to a thread, so a 41st concurrent task is refused by the
        // executor's default rejection policy.
        val dispatcher = ThreadPoolExecutor(0, 40,
            60L, TimeUnit.SECONDS, SynchronousQueue())
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
            .addInterceptor(NetworkClient.RetryInterceptor(3))
            .build()
        // Lenient Gson is used only by the Retrofit converter factory.
        val gson: Gson = GsonBuilder()
            .setLenient()
            .create()
        val retrofit = Retrofit.Builder()
            .baseUrl(URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .callbackExecutor(dispatcher)
            .build()
        requestInterface = retrofit.create(RequestInterface::class.java)
        stateMap = ConcurrentHashMap()
    }

    private fun <T> jsonConvert(json: String?, clazz: Class<T>): T? {
        var info: T? = null
        try {
            json?.also {
                // A plain new Gson is built per call instead of the lenient one from init. Parse
                // errors are logged and give null.
                info = Gson().fromJson(it, clazz)
            }
        } catch (e: Exception) {
            UxLogger.Companion.logError(TAG, "Json convert error: $e")
        }
        return info
    }

    /**
     * Joins entries as "k=v," and drops the final comma. For example, {a=1, otaVersion=9, b=2}
     * with otaVersion excluded gives "a=1,b=2"; if every key is excluded, the result is "".
     */
    private fun <K, V> printHeader(map: Map<K, V>, vararg exclude: K): String {
        val builder = StringBuilder()
        for (key in map.keys) {
            if (exclude.contains(key)) {
                continue
            }
            builder.append("$key=${map[key]},")
        }
        var result = ""
        if (builder.isNotEmpty()) {
            result = builder.delete(builder.length - 1, builder.length).toString()
        }
        return result
    }

}
