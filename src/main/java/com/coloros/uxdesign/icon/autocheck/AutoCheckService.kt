package com.coloros.uxdesign.icon.autocheck

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.icon.cache.LaunchIconController
import java.lang.ref.WeakReference

/**
 * Job service that checks for icon updates while a network connection is available.
 */
class AutoCheckService : JobService() {

    /**
     * Returning true keeps the job open until CheckTask calls jobFinished. Returning false with no
     * network ends the job after scheduling the next check with the default delay.
     */
    override fun onStartJob(jobParameters: JobParameters?): Boolean {
        val context = this@AutoCheckService
        return if (isNetworkAvailable(context)) {
            CheckTask(context).execute(jobParameters)
            true
        } else {
            UxLogger.Companion.logError("IconAutoCheckService", "No connection on job: ${jobParameters?.jobId}")
            IconAutoCheckManager.scheduleCheck(context, IconAutoCheckManager.computeDelayMillis(null, null))
            false
        }
    }

    /**
     * Only Wi-Fi or cellular transports count. Null capabilities, as when there is no active
     * network, mean unavailable.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network: NetworkCapabilities? = connManager.getNetworkCapabilities(connManager.activeNetwork)
        return network != null &&
                (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
    }

    /**
     * False means a stopped job is not retried, so the next check comes only from CheckTask's
     * reschedule.
     */
    override fun onStopJob(jobParameters: JobParameters?): Boolean {
        return false
    }

    /**
     * Uses AsyncTask to run the icon update check away from the main UI thread and
     * schedules the next check afterwards.
     */
    class CheckTask(context: Context): AsyncTask<JobParameters, Void, Boolean>() {
        /**
         * A weak reference keeps the pending task from holding the service. If the service is
         * gone, nothing is rescheduled.
         */
        private var contextRef = WeakReference<Context>(context)

        override fun doInBackground(vararg params: JobParameters?): Boolean {
            val context = contextRef.get()
            if (context != null) {
                LaunchIconController.getInstance().checkBrokenPackages()
                val iconInfo = LaunchIconController.getInstance().syncQueryAndDownload(context,
                    getInstalledPackageNames(context))
                val offset = iconInfo?.data?.checkPolicy?.offset
                val round = iconInfo?.data?.checkPolicy?.round
                // A missing policy, round or offset gives the one-day default.
                val delay = IconAutoCheckManager.computeDelayMillis(round, offset)
                //Query successful, Reschedule for next auto check
                IconAutoCheckManager.scheduleCheck(context, delay)
                (context as JobService).jobFinished(params[0], false)
                return true
            } else {
                UxLogger.Companion.logError("IconAutoCheckService", "CheckTask::doInBackground context is null.")
                return false
            }
        }

        private fun getInstalledPackageNames(context: Context): ArrayList<String> {
            val packageManager = context.packageManager
            val packageInfoList = packageManager.getInstalledPackages(0)
            val pkgNameList = ArrayList<String>()
            packageInfoList.forEach {
                pkgNameList.add(it.packageName)
            }
            return pkgNameList
        }
    }

    companion object

}
