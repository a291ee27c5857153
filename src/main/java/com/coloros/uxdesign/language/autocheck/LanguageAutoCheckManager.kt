/*
 * Schedules the language check as one persisted job with a fixed id that runs the language
 * AutoCheckService after a delay and needs any network. computeDelayMillis turns a server period
 * in seconds and an offset into the time until the next period boundary plus the offset, falling
 * back to one day for missing or unusable values.
 */
package com.coloros.uxdesign.language.autocheck

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.coloros.uxdesign.common.UxLogger
import java.util.Calendar

object LanguageAutoCheckManager {
    private const val TAG = "AutoCheckManager"
    private const val CHECK_JOB_ID = 103995

    /**
     * With isCancel false a job already pending is kept and only logged, so its earlier delay
     * still applies; the default true replaces it.
     */
    fun scheduleCheck(context: Context, delay: Long, isCancel: Boolean = true) {
        val javaScheduler = context.getSystemService(
            Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        if (isCancel) {
            javaScheduler.cancel(CHECK_JOB_ID)
        }

        val pendingJob = javaScheduler.getPendingJob(CHECK_JOB_ID)
        try {
            if (pendingJob == null) {
                val componentName = ComponentName(context, AutoCheckService::class.java)
                val jobInfo = JobInfo.Builder(CHECK_JOB_ID, componentName)
                    .setMinimumLatency(delay)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build()
                javaScheduler.schedule(jobInfo)
                UxLogger.Companion.logDebug(TAG, "start jobScheduler service. delay time: $delay ms")
            } else {
                UxLogger.Companion.logDebug(TAG, "check job has been scheduled: $pendingJob")
            }
        } catch (e: Exception) {
            UxLogger.Companion.logError(TAG, "schedule checkTask error: $e")
        }
    }

    /**
     * round is in seconds and is cut to whole hours: 5400 gives periodic 1. Example: round 21600
     * (6 h), offset 600 at 14:30:15 gives 21600 - 7200 - 1800 - 15 + 600 = 13185 s, so the job
     * runs at 18:10:00.
     */
    fun computeDelayMillis(round: Int?, offset: Int?): Long {
        // one day millisecond
        val dayMilli = 24 * 60 * 60 * 1000L

        // one hour second
        val hourSecond = 60 * 60

        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)

        return if (round == null || offset == null) {
            UxLogger.Companion.logWarning(TAG, "periodic or offset is null")
            dayMilli
        } else {
            val periodic = round / hourSecond
            // Any round under 3600 seconds truncates to 0 hours and falls back to one day.
            if (periodic <= 0) {
                UxLogger.Companion.logDebug(TAG, "periodic must larger than one hour")
                dayMilli
            } else {
                val delay = (periodic * hourSecond.toLong() - (hour % periodic) * hourSecond -
                        minute * 60 - second + offset) * 1000L
                // Only a negative offset can make this negative, e.g. periodic 6 and offset -3000
                // at 17:55:00 give -2700 s, which falls back to one day.
                if (delay < 0) {
                    UxLogger.Companion.logDebug(TAG, "offset is < 0: $delay")
                    dayMilli
                } else {
                    UxLogger.Companion.logDebug(TAG, "offset is $delay")
                    delay
                }
            }
        }
    }
}
