/*
 * Schedules and cancels a one-shot wake-up alarm for each package and module pair, which starts
 * AutoCheckVersionService with the package, module and period in its extras. startPolling first
 * cancels any alarm already set for the pair. It then builds a PendingIntent whose request code
 * comes from the pair, so stopPolling can rebuild an equal PendingIntent and cancel it. Both
 * public methods are synchronized on the instance, so a cancel and the reschedule that follows
 * cannot interleave with another call.
 */
package com.coloros.uxcenter.autoAlarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.coloros.uxcenter.utils.UxLogger

class AutoAlarmVersionManager(mContext: Context) {

    private val context: Context = mContext

    companion object {
        private const val TAG = "AutoAlarmVersionManager"
    }

    /**
     * 开启一个定时任务
     */
    @Synchronized
    fun startPolling(packageName: String, module: String, period: Long?) {
        // Clears any alarm already pending for this pair, so that calling again replaces the
        // schedule instead of adding a second one.
        stopPolling(packageName, module)
        val alarmService = context.getSystemService(Context.ALARM_SERVICE)
        if (alarmService != null) {
            val alarmManager = alarmService as AlarmManager

            // 启动轮询查询工作
            val serviceIntent = Intent(context, AutoCheckVersionService::class.java).apply {
                putExtra("pkg_name", packageName)
                putExtra("module", module)
                // A null period falls back to one day, and the trigger time below uses the same
                // fallback, so the extra and the delay agree.
                putExtra("period", period ?: AlarmManager.INTERVAL_DAY)
            }
            val requestCode = requestCode(packageName, module)
            val pi = PendingIntent.getService(
                context,
                requestCode,
                serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // setExact fires once rather than repeating; the period travels in the extras.
            // Without the exact-alarm grant (API 31+) setExact throws, so the alarm is set inexact.
            val triggerAt = SystemClock.elapsedRealtime() + (period ?: AlarmManager.INTERVAL_DAY)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi)
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi)
            }
        }
        // Nothing is scheduled in this case; the failure is only logged.
        if (alarmService == null) {
            UxLogger.instance.error(TAG, "startPollingService get alarmService is null")
        }
    }

    /**
     * 停止一个包或者模块的轮询
     */
    @Synchronized
    fun stopPolling(packageName: String, module: String) {
        val alarmService = context.getSystemService(Context.ALARM_SERVICE)
        val alarmManager = alarmService as AlarmManager
        val serviceIntent = Intent(context, AutoCheckVersionService::class.java)
        val requestCode = requestCode(packageName, module)
        val pi = PendingIntent.getService(
            context,
            requestCode,
            serviceIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Android matches PendingIntents by request code and intent filter and ignores extras, so
        // this intent without extras still matches the one scheduled in startPolling.
        alarmManager.cancel(pi)
    }

    /**
     * 获得PendingIntent的requestCode
     */
    private fun requestCode(packageName: String, module: String):Int {
        // For example, package "a" and module "b" give Pair.toString() "(a, b)", and its String
        // hash is the code; the same pair always yields the same code.
        return Pair(packageName, module).toString().hashCode()
    }
}
