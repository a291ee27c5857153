/*
 * Checks for language patch updates as a scheduled job. onStartJob starts LanguageCheckTask, whose
 * doInBackground asks DataRepository for patch info off the main thread; onPostExecute then
 * applies the user's auto-download preference, which either downloads the patch or shows an update
 * dialog, finishes the job and schedules the next run with a delay from the repository's round and
 * offset. The preferences field is set in onPostExecute before applyDownloadOption and
 * showUpdateDialog read it, and one dialog instance is kept and reused by the task.
 */
package com.coloros.uxdesign.language.autocheck

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.view.ContextThemeWrapper
import android.view.Window
import com.calvofen.support.widget.SecurityAlertDialog
import color.support.v7.app.ColorAlertDialog
import com.coloros.uxdesign.R
import com.coloros.uxdesign.common.NetworkUtils
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.language.DataRepository
import com.coloros.uxdesign.language.utils.DownloadUtils
import com.coloros.uxdesign.language.ui.LanguageUpdateActivity
import com.heytap.windowmanager.WindowManagerHelper
import java.lang.ref.WeakReference

/**
 * This service is used to periodic check language version.
 */
class AutoCheckService : JobService() {

    /**
     * Returning true keeps the job open until LanguageCheckTask calls jobFinished in
     * onPostExecute. With no connection it returns false and schedules the next check here.
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        UxLogger.Companion.logDebug(TAG, "AutoCheckService: onStartJob")
        // computeDelayMillis(null, null) always returns the one-day default, as no server period
        // is known on this path.
        return if (NetworkUtils.isNetworkConnected(this@AutoCheckService)) {
            val checkTask = LanguageCheckTask(this@AutoCheckService)
            checkTask.execute(jobParameters)
            true
        } else {
            UxLogger.Companion.logError(TAG, "No connection on job: ${jobParameters.getJobId()}")
            LanguageAutoCheckManager.scheduleCheck(this@AutoCheckService,
                    LanguageAutoCheckManager.computeDelayMillis(null, null))
            false
        }
    }

    /**
     * False means a stopped job is not retried. Rescheduling happens in onPostExecute, or in
     * onStartJob when there is no connection.
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean {
        return false
    }

    /**
     * Uses AsyncTask to create a task away from the main UI thread. This task checks
     * the language version.
     */
    class LanguageCheckTask(context: Context) : AsyncTask<JobParameters, Void, Boolean>() {
        /**
         * If the reference has been cleared, onPostExecute returns before finishing the job or
         * rescheduling.
         */
        private var contextRef: WeakReference<Context> = WeakReference<Context>(context)
        /**
         * Assigned in onPostExecute before applyDownloadOption runs; reading it earlier would
         * throw UninitializedPropertyAccessException.
         */
        private lateinit var preferences: SharedPreferences
        /**
         * Created on first need and reused, so later calls only change its message and show it
         * again when it is hidden.
         */
        private var dialog: ColorAlertDialog? = null
        /**
         * Saved on the background thread so onPostExecute can hand the same parameters to
         * jobFinished.
         */
        private var jobParams: JobParameters? = null

        override fun doInBackground(vararg jobParameters: JobParameters): Boolean {
            // execute is called with exactly one JobParameters, so only index 0 is read.
            jobParams = jobParameters[0]
            // The value read here is not kept; only checkPatchInfo's result reaches onPostExecute.
            DataRepository.Companion.getInstance().languageListInfo
            return DataRepository.Companion.getInstance().checkPatchInfo()
        }

        override fun onPostExecute(result: Boolean) {
            // Runs on the main thread, so the dialog can be created and shown from here.
            val context = contextRef.get() ?: return
            preferences = context.getSharedPreferences("com.coloros.uxdesign_preferences",
                    Context.MODE_PRIVATE)
            // An error from the download option is only logged; the job is still finished and
            // rescheduled.
            try {
                // A false result skips straight to finishing and rescheduling the job.
                if (result) {
                    applyDownloadOption(context)
                }
            } catch (e: Exception) {
                UxLogger.Companion.logError(TAG, "CheckTask error: $e")
            }
            try {
                (context as JobService).jobFinished(jobParams, false)
                // When decentralize or its fields are null, computeDelayMillis falls back to one
                // day.
                val decentralize = DataRepository.Companion.getInstance().decentralize
                val delay = LanguageAutoCheckManager.computeDelayMillis(decentralize?.round, decentralize?.offset)
                // Query complete, reschedule the job
                LanguageAutoCheckManager.scheduleCheck(context, delay)
            } catch (e: Exception) {
                UxLogger.Companion.logError(TAG, "CheckTask error: $e")
            }
        }

        private fun applyDownloadOption(context: Context) {
            val localContext = contextRef.get() ?: return
            // "1" downloads at once, "2" downloads only on Wi-Fi, "3" only on mobile data, and
            // otherwise both show the dialog; "4", also the default when unset, always shows it.
            // Any other value does nothing.
            val downloadOption = preferences.getString(localContext.getString(R.string.key_auto_download), "4")
            UxLogger.Companion.logDebug(TAG, "auto_download_option: $downloadOption")
            when (downloadOption) {
                "1" -> DownloadUtils.INSTANCE.downloadPatch(localContext)

                "2" -> {
                    if (NetworkUtils.isWifiConnected(localContext)) {
                        DownloadUtils.INSTANCE.downloadPatch(localContext)
                    } else {
                        showUpdateDialog(localContext)
                    }
                }

                "3" -> {
                    if (NetworkUtils.isMobileConnected(localContext)) {
                        DownloadUtils.INSTANCE.downloadPatch(localContext)
                    } else {
                        showUpdateDialog(localContext)
                    }
                }

                "4" -> showUpdateDialog(localContext)
            }
        }

        private fun showUpdateDialog(context: Context) {
            // The dialog's checkbox stores 0 here; the default 1 keeps prompting.
            val showDialogRemind = preferences.getInt("show_dialog_remind_background", 1)
            if (showDialogRemind == 0) {
                UxLogger.Companion.logDebug(TAG, "SHOW_DIALOG_REMIND return")
                return
            }

            // No dialog while LanguageUpdateActivity reports itself resumed.
            if (LanguageUpdateActivity.getResumed()) {
                return
            }

            if (dialog == null) {
                createDialog(context)
            }

            // createDialog assigns dialog before this point. The message differs when the
            // connection is mobile data.
            if (!dialog!!.isShowing()) {
                val msg = if (NetworkUtils.isMobileConnected(context))
                    context.getString(R.string.update_dialog_message_data_network)
                else
                    context.getString(R.string.update_dialog_message)

                dialog?.setMessage(msg)
                dialog?.show()
            }
        }

        private fun createDialog(context: Context) {
            val builder = SecurityAlertDialog.Builder(
                ContextThemeWrapper(
                    context,
                    R.style.AppTheme
                )
            )
                .setTitle(R.string.latest_dialog_title)
                .setChecked(false)
                .setCheckBoxVisible(true)
                .setAllowText(R.string.download_and_install)
                .setRejectText(R.string.quit)
                .setStatementVisible(false)
                .setListener(object : SecurityAlertDialog.OnButtonClickListener {
                    override fun onButtonClick(which: Int, isChecked: Boolean) {
                        // Positive opens LanguageUpdateActivity; FLAG_ACTIVITY_NEW_TASK is needed
                        // because the context is the service, not an activity. A which of 0
                        // reports the checkbox: ticked stores 0 so later checks return early in
                        // showUpdateDialog, unticked restores 1.
                        when (which) {
                            DialogInterface.BUTTON_NEGATIVE -> dialog?.dismiss()
                            DialogInterface.BUTTON_POSITIVE -> {
                                val intent = Intent(context, LanguageUpdateActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                                dialog?.dismiss()
                            }
                            // Checkbox state changed
                            0 -> if (isChecked) {
                                preferences.edit().putInt("show_dialog_remind_background", 0).apply()
                            } else {
                                preferences.edit().putInt("show_dialog_remind_background", 1).apply()
                            }
                        }
                    }
                })

            builder.create()
            dialog = builder.getDialog() as ColorAlertDialog
            val alertDialog = builder.getDialog()
            // Not cancelable, so only its buttons close it.
            alertDialog.setCancelable(false)
            val window = alertDialog.getWindow()!!
            window.setType(2038)

            // Sets the flag that makes the window ignore the home and menu keys while the dialog
            // shows.
            disableMenuHomeKey(alertDialog.getWindow())
        }

        private fun disableMenuHomeKey(window: Window?) {
            if (window == null) {
                UxLogger.Companion.logInfo(TAG, "ignoreMenuHOmeKey: window is null!")
                return
            }

            val layoutParams = window.attributes
            WindowManagerHelper.HomeMenuKey.setIgnoreHomeMenuKey(layoutParams, WindowManagerHelper.HomeMenuKey.ignoreHomeMenuKey)
            // Setting the attributes back makes the window apply the changed layout params.
            window.attributes = layoutParams
        }
    }

    companion object {
        private const val TAG = "AutoCheckService"
    }
}
