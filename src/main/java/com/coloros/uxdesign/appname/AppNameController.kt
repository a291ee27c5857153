/*
 * Installs per-language app-name overlay APKs and then nudges the system configuration so that
 * apps pick up their new labels. SetEnableTask refreshes the app-name directory from the sau_res
 * resource directory and then calls applyOverlays, which enables each overlay for the current
 * language and records its target package in pendingUpdates. onOverlayChanged flips a recorded
 * target to true, and applyPendingConfig bumps the theme change count once any target has changed,
 * then clears the map and drops the receivers. The @Synchronized entry points share pendingUpdates
 * across the main thread, the two scheduler threads and broadcast callbacks.
 */
package com.coloros.uxdesign.appname

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.om.OplusOverlayManager
import android.os.AsyncTask
import android.os.PowerManager
import android.os.UserHandle
import com.coloros.uxdesign.MyApplication
import com.coloros.uxdesign.common.ColorFileUtils
import com.coloros.uxdesign.common.UxLogger
import com.heytap.compat.config.ConfigurationHelper
import com.heytap.compat.content.res.ThemeFlagHelper
import com.heytap.compat.util.LocaleHelper
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermission
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AppNameController {
    /**
     * Target package → whether an overlay-changed broadcast has arrived for it since applyOverlays
     * enabled its overlay.
     */
    private val pendingUpdates = HashMap<String, Boolean>()
    /**
     * With the "package" scheme, the intent data is package:<name>, which onOverlayChanged splits
     * to find the target.
     */
    private val overlayChangedFilter = IntentFilter(Intent.ACTION_OVERLAY_CHANGED).apply {
        addDataScheme("package")
    }
    private val screenOffFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
    private val changeReceiver = AppNameChangeReceiver()
    /**
     * Runs the delayed resource check and the delayed configuration push, so those calls arrive
     * off the main thread.
     */
    private val scheduler = Executors.newScheduledThreadPool(2)

    /**
     * The check runs once, two minutes later; it does not repeat.
     */
    fun scheduleReload() {
        scheduler.schedule(ResourceCheckRunnable, 2, TimeUnit.MINUTES)
    }

    /**
     * Copying and deleting files happens on a background thread, and applyOverlays follows on the
     * main thread from onPostExecute.
     */
    fun applyAppNameAsync(context: Context) {
        SetEnableTask(context).execute()
    }

    /**
     * Targets from an earlier round are discarded, so only overlays enabled in this call are
     * watched.
     */
    @Synchronized
    fun applyOverlays(context: Context) {
        val files = File("/data/oppo/common/appNameChange").listFiles()
        if (files.isEmpty()) return
        if (pendingUpdates.isNotEmpty()) {
            pendingUpdates.clear()
        }
        // Receivers are registered before any overlay is enabled, so a change broadcast sent right
        // after setLanguageEnable is not missed.
        registerReceivers()
        files.forEach { file ->
            val info = context.packageManager.getPackageArchiveInfo(file.absolutePath, 0)
            if (info?.overlayTarget != null) {
                val language = LocaleHelper.getCurrentLanguage()
                val apkPath = file.absolutePath
                try {
                    val baseFile = File(apkPath)
                    if (!baseFile.exists()) {
                        UxLogger.Companion.logError(
                            "AppNameController",
                            "set appname enable failed, language apk not exit: $apkPath"
                        )
                    } else {
                        OplusOverlayManager().setLanguageEnable(apkPath, language)
                        UxLogger.Companion.logDebug("AppNameController", "set appname enable: $apkPath")
                    }
                } catch (ex: Exception) {
                    UxLogger.Companion.logError(
                        "AppNameController",
                        "set appname enable failed ex: $ex"
                    )
                }
                // The target is recorded whether enabling succeeded, was skipped or threw.
                pendingUpdates[info.overlayTarget!!] = false
            }
        }
        // No file was an overlay, so there is nothing to wait for.
        if (pendingUpdates.isEmpty()) {
            unregisterReceivers()
            return
        }
        val powerIdle = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // With the screen off, the config push runs two seconds later. With the screen on, nothing
        // is scheduled here, and the map and receivers stay until applyPendingConfig is called.
        if (!powerIdle.isInteractive) {
            scheduler.schedule(ApplyConfigRunnable, 2, TimeUnit.SECONDS)
        }
    }

    @Synchronized
    fun onOverlayChanged(intent: Intent, context: Context) {
        val uri = intent.data
        val scheme = uri!!.scheme
        val packageName = uri.schemeSpecificPart
        if ("package" == scheme && pendingUpdates.containsKey(packageName)) {
            // containsKey has already passed, so the default only guards the nullable lookup, and
            // true there means no change.
            val applied = pendingUpdates[packageName] ?: true
            if (!applied) {
                pendingUpdates[packageName] = true
            }
        }
    }

    /**
     * Example: {a=false, b=true} holds a true value, so a theme change count of n becomes n+1.
     * {a=false} only clears the map.
     */
    @Synchronized
    fun applyPendingConfig() {
        if (pendingUpdates.isEmpty()) return
        val needUpdate = pendingUpdates.values.any { it }
        if (needUpdate) {
            // Push an updated configuration once any watched overlay target has changed
            val config = ConfigurationHelper.getConfiguration()
            val number = ThemeFlagHelper.getThemeChangeCount(config)
            ThemeFlagHelper.setThemeChangeCount(config, number + 1)
            ConfigurationHelper.updateConfiguration(config)
            UxLogger.Companion.logDebug("AppNameController", "updateConfiguration: $number")
        }
        // The map is cleared whether or not a push happened, so a later broadcast cannot trigger a
        // second push.
        pendingUpdates.clear()
        unregisterReceivers()
    }

    /**
     * Both filters go to the same receiver for all users, so one unregisterReceiver call detaches
     * it.
     */
    private fun registerReceivers() {
        MyApplication.Companion.getInstance().registerReceiverAsUser(
            changeReceiver,
            UserHandle.ALL,
            overlayChangedFilter,
            null,
            null
        )
        MyApplication.Companion.getInstance().registerReceiverAsUser(
            changeReceiver,
            UserHandle.ALL,
            screenOffFilter,
            null,
            null
        )
    }

    private fun unregisterReceivers() {
        MyApplication.Companion.getInstance().unregisterReceiver(changeReceiver)
    }

    /**
     * Re-copies the overlays when the app-name directory holds fewer entries than the sau_res
     * directory. Nothing is deleted first, and applyOverlays runs afterwards on the scheduler
     * thread.
     */
    private fun syncSauResources() {
        val sauDir = File("/data/oppo/common/sau_res/res/sys_uxdesign_appname/resource")
        if (!sauDir.exists()) return
        val sauFiles = sauDir.listFiles()
        if (sauFiles.isEmpty()) return
        val targetDir = File("/data/oppo/common/appNameChange")
        if (!targetDir.exists() && !checkAndInitDir()) return
        val existingFiles = targetDir.listFiles()!!
        // Example: 6 sau_res files and 4 existing entries → copy all .apk files over, then apply.
        // Entries are counted whatever their suffix.
        if (existingFiles.size < sauFiles.size) {
            UxLogger.Companion.logDebug("AppNameController", "app name not complete. copy sau_res")
            copyAppNameDirectory(
                "/data/oppo/common/sau_res/res/sys_uxdesign_appname/resource",
                "/data/oppo/common/appNameChange",
                ".apk"
            )
            applyOverlays(MyApplication.Companion.getInstance())
        }
    }

    /**
     * Copies only regular files that end in suffix, overwriting any with the same name. An
     * IOException stops the copy and is logged.
     */
    private fun copyAppNameDirectory(sourcePath: String, targetPath: String, suffix: String) {
        val source = File(sourcePath)
        if (!source.exists()) {
            UxLogger.Companion.logError(
                "AppNameController",
                "copyAppNameDirectory $sourcePath does not.exists."
            )
        }
        try {
            val target = File(targetPath)
            if (!target.exists()) {
                if (!target.mkdirs()) {
                    UxLogger.Companion.logError(
                        "AppNameController",
                        "mkdirs $target failed."
                    )
                    return
                }
                // A directory created here gets the same mode as the files copied into it.
                grantFullPermissions(target)
            }
            source.listFiles()!!.filter { !it.isDirectory && it.name.endsWith(suffix) }.forEach { file ->
                val destFile = File(target.absolutePath + File.separator + file.name)
                ColorFileUtils.Companion.copyFile(file, destFile)
                grantFullPermissions(destFile)
            }
        } catch (ex: IOException) {
            UxLogger.Companion.logError(
                "AppNameController",
                "copyAppNameDirectory $sourcePath to $targetPath error : ${ex.message}"
            )
        }
    }

    @Throws(IOException::class)
    private fun grantFullPermissions(file: File) {
        if (file.exists() && file.exists()) {
            val permissions = HashSet<PosixFilePermission>()
            permissions.add(PosixFilePermission.OWNER_READ)
            permissions.add(PosixFilePermission.OWNER_WRITE)
            permissions.add(PosixFilePermission.OWNER_EXECUTE)
            permissions.add(PosixFilePermission.GROUP_READ)
            permissions.add(PosixFilePermission.GROUP_EXECUTE)
            permissions.add(PosixFilePermission.OTHERS_READ)
            permissions.add(PosixFilePermission.OTHERS_EXECUTE)
            // The mode is rwxr-xr-x (0755): the owner may write, and group and others may read and
            // execute.
            Files.setPosixFilePermissions(Paths.get(file.absolutePath), permissions)
        }
    }

    /**
     * Requires the common root to exist and creates only the last directory level, not parents.
     */
    private fun checkAndInitDir(): Boolean {
        if (!File("/data/oppo/common").exists()) {
            UxLogger.Companion.logError("AppNameController", "checkAndInitDir rootDir noexist.")
            return false
        }
        val dir = File("/data/oppo/common/appNameChange")
        if (dir.mkdir()) {
            UxLogger.Companion.logDebug("AppNameController", "appNameChange dir create.")
            // The directory can be read and searched by everyone but written only by its owner.
            dir.setExecutable(true, false)
            dir.setReadable(true, false)
            dir.setWritable(true, true)
        } else {
            UxLogger.Companion.logError("AppNameController", "appNameChange create failed.")
        }
        // A failed mkdir is logged, and the result reports whether the directory now exists.
        return dir.isDirectory
    }

    /**
     * Singletons, so each schedule call reuses the same instance.
     */
    private object ResourceCheckRunnable : Runnable {
        override fun run() {
            syncSauResources()
        }
    }

    private object ApplyConfigRunnable : Runnable {
        override fun run() {
            applyPendingConfig()
        }
    }

    /**
     * Keeps the context weakly, so a pending task does not hold it alive.
     */
    class SetEnableTask(context: Context) : AsyncTask<Void, Void, Boolean>() {
        private val contextRef = WeakReference(context)

        override fun doInBackground(vararg p0: Void?): Boolean {
            val sauDir = File("/data/oppo/common/sau_res/res/sys_uxdesign_appname/resource")
            if (!sauDir.exists()) return false
            val sauFiles = sauDir.listFiles()
            if (sauFiles.isEmpty()) return false
            val targetDir = File("/data/oppo/common/appNameChange")
            if (!targetDir.exists() && !checkAndInitDir()) return false
            val existingFiles = targetDir.listFiles()!!
            // Every existing entry is deleted before copying, so the directory ends up with only
            // the current sau_res .apk files. Failed deletions are logged, and the copy still
            // runs.
            if (existingFiles.isNotEmpty()) {
                existingFiles.forEach { file ->
                    if (!file.delete()) {
                        UxLogger.Companion.logError(
                            "AppNameController",
                            "delete app name failed: ${file.absolutePath}"
                        )
                    }
                }
            }
            copyAppNameDirectory(
                "/data/oppo/common/sau_res/res/sys_uxdesign_appname/resource",
                "/data/oppo/common/appNameChange",
                ".apk"
            )
            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // A null result (cancelled or unset) counts as failure.
            if (result == true) {
                applyOverlays(contextRef.get()!!)
            } else {
                UxLogger.Companion.logError("AppNameController", "setenable app name file failed: $result")
            }
        }
    }
}
