/*
 * Schedules the icon update check as one job with a fixed id that runs the icon AutoCheckService
 * after a delay, needs any network and is persisted so it survives a reboot. The service
 * reschedules through scheduleCheck after every run, passing a delay from computeDelayMillis built
 * from the server's check policy, or the one-day default when no policy is known. cancelCheck
 * removes the job.
 */
package com.coloros.uxdesign.icon.autocheck

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.coloros.uxdesign.common.UxLogger
import java.util.Calendar

object IconAutoCheckManager {
    /**
     * Cancelling or scheduling under this id leaves the language check job, id 103995, untouched.
     */
    private const val CHECK_JOB_ID = 103996

    fun cancelCheck(context: Context) {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.cancel(CHECK_JOB_ID)
    }

    /**
     * Any existing job is cancelled first so the new delay replaces the old one; an exception
     * while building or scheduling the job is only logged.
     */
    fun scheduleCheck(context: Context, delay: Long) {
        val javaScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        javaScheduler.cancel(CHECK_JOB_ID)
        val pendingJob = javaScheduler.getPendingJob(CHECK_JOB_ID);
        try {
            if (pendingJob == null) {
                val componentName = ComponentName(context, AutoCheckService::class.java)
                val jobInfo = JobInfo.Builder(CHECK_JOB_ID, componentName)
                    .setMinimumLatency(delay)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build()
                javaScheduler.schedule(jobInfo)
                UxLogger.Companion.logDebug("IconAutoCheckManager", "start jobScheduler service")
            } else {
                UxLogger.Companion.logDebug("IconAutoCheckManager", "check job has been scheduled: $pendingJob")
            }
        } catch (e: Exception) {
            UxLogger.Companion.logError("IconAutoCheckManager", "schedule checkTask error: $e")
        }
    }

    /**
     * Here round is in hours: the delay reaches the next multiple of round hours in the day, then
     * adds offset seconds. Example: round 6, offset 600 at 14:30:15 gives 21600 - 7200 - 1800 - 15
     * + 600 = 13185 s, so the job runs at 18:10:00. A null value, or a negative result from a
     * negative offset, gives one day.
     */
    fun computeDelayMillis(round: Int?, offset: Int?): Long {
        val calendar = Calendar.getInstance()
        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val seconds = calendar.get(Calendar.SECOND)
        val defaultDelay =  24 * 60 * 60 * 1000.toLong()

        return if (round == null || offset == null) {
            defaultDelay
        } else {
            val delay: Long = (round * 3600L - hours % round * 3600L - minutes * 60L - seconds + offset) * 1000L

            if (delay < 0) {
                defaultDelay
            } else {
                delay
            }
        }
    }
}
