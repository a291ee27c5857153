/*
 * Shows app icons from a shared image cache in four ImageViews, then refreshes that cache in the
 * background and shows the icons again. bindImageView first binds whatever the cache already
 * holds, so the views get images right away. It then launches a coroutine that asks a package
 * manager for activity or application icons and stores them keyed by package name. Finally it
 * posts a second bind to the main thread. The keys the loader writes must match the keys bindIcons
 * reads, because a key missing from the cache leaves its view unchanged.
 */
package com.coloros.uxdesign.personal.launcherview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.coloros.uxdesign.R
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.personal.imageloader.ImageCache
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LaunchIconStyleImageHelper {

    private const val TAG = "LaunchIconStyleImageHelper"

    /**
     * The synchronous bind uses icons cached by an earlier call; on a first call the views may
     * keep their layout images until the posted rebind runs.
     */
    fun bindImageView(view: View) {
        val context = view.context
        UxLogger.Companion.logDebug(TAG, "bindImageView begin")
        bindIcons(view, context)
        UxLogger.Companion.logDebug(TAG, "bindImageView cache end")
        // With no dispatcher given, the coroutine runs on Dispatchers.Default, so package-manager
        // queries stay off the caller's thread.
        GlobalScope.launch {
            var launcherContext: Context? = null
            try {
                // If the package is not installed, the exception is logged and launcherContext
                // stays null; the null check on the package manager below then ends the coroutine.
                launcherContext = context.createPackageContext("com.oppo.launcher", 0)
                if (launcherContext == null) {
                    UxLogger.Companion.logError(TAG, "getView: launcherContext is null")
                    return@launch
                }
            } catch (e: NameNotFoundException) {
                UxLogger.Companion.logError(TAG, "getView: createPackageContext error = $e")
            }

            val mPackageManager = launcherContext?.packageManager
            if (mPackageManager == null) {
                UxLogger.Companion.logError(TAG, "getView: mPackageManager is null")
                return@launch
            }
            try {
                UxLogger.Companion.logDebug(TAG, "getDrawable begin")
                // This choice picks which two packages fill the first and fourth slots, and it
                // must agree with the branch in bindIcons or those slots keep stale images.
                if (isApplicationEnabled(mPackageManager, "com.heytap.themestore")) {
                    ImageCache.getInstance().put("com.heytap.themestore",
                            getActivityDrawable(mPackageManager, "com.heytap.themestore",
                                    "com.nearme.themespace.activities.ThemeActivity"))
                    ImageCache.getInstance().put(
                            "com.heytap.music",
                            getActivityDrawable(mPackageManager, "com.heytap.music", "com.nearme.music.maintab.ui.MainTabActivity"))
                } else {
                    ImageCache.getInstance().put("com.coloros.weather2",
                            getActivityDrawable(mPackageManager, "com.coloros.weather2", "com.coloros.weather.main.view.WeatherMainActivity"))
                    ImageCache.getInstance().put("com.coloros.gallery3d",
                            getActivityDrawable(mPackageManager, "com.coloros.gallery3d",
                                    "com.oppo.gallery3d.app.Gallery"))
                }
                ImageCache.getInstance().put("com.android.settings", getActivityDrawable(mPackageManager, "com.android.settings", "com.oppo.settings.SettingsActivity"))
                // The contacts slot is filled only when the alias activity resolves; otherwise the
                // camera application's icon is cached under its own key, and bindIcons chooses
                // between them by testing for the contacts key.
                if (isActivityEnabled(mPackageManager, "com.android.contacts", "com.android.contacts.DialtactsActivityAlias")) {
                    ImageCache.getInstance().put("com.android.contacts", getActivityDrawable(mPackageManager, "com.android.contacts", "com.android.contacts.DialtactsActivityAlias"))
                } else {
                    ImageCache.getInstance().put("com.oppo.camera", getApplicationDrawable(mPackageManager, "com.oppo.camera"))
                }
                UxLogger.Companion.logDebug(TAG, "getDrawable end")
                // Views may only be changed on the main thread, so the rebind that reads the
                // freshly filled cache is posted to the main looper.
                Handler(Looper.getMainLooper()).post { bindIcons(view, context) }
            } catch (e: NameNotFoundException) {
                UxLogger.Companion.logError(TAG, "getView: setImageDrawable error = " + e)
            }
        }
    }

    /**
     * Fills the four slots from the cache only; it never queries icons itself.
     */
    private fun bindIcons(view: View, context: Context) {
        val themeStoreView = view.findViewById<ImageView>(R.id.themestore)
        val settingsView = view.findViewById<ImageView>(R.id.settings)
        val contactsView = view.findViewById<ImageView>(R.id.contacts)
        val musicView = view.findViewById<ImageView>(R.id.music)
        // Unlike the loader, this branch also requires the running package to have the given name,
        // and it asks the caller's own package manager.
        if (TextUtils.equals(context.packageName, "com.coloros.uxdesign")
                && isApplicationEnabled(context.packageManager, "com.heytap.themestore")) {
            setIconView("com.heytap.themestore", themeStoreView)
            setIconView("com.heytap.music", musicView)
        } else {
            setIconView("com.coloros.weather2", themeStoreView)
            setIconView("com.coloros.gallery3d", musicView)
        }
        setIconView("com.android.settings", settingsView)
        if (ImageCache.getInstance().contains("com.android.contacts")) {
            setIconView("com.android.contacts", contactsView)
        } else {
            setIconView("com.oppo.camera", contactsView)
        }
    }

    /**
     * A null view or an absent key is a no-op, so the view keeps whatever image it already had.
     */
    private fun setIconView(packageName: String, view: ImageView?) {
        if (ImageCache.getInstance().contains(packageName)) {
            view?.setImageDrawable(ImageCache.getInstance().get(packageName))
        }
    }

    /**
     * Returns the activity's icon when it resolves, otherwise the application icon. For a disabled
     * package both checks fail and the result is null.
     */
    private fun getActivityDrawable(mPackageManager: PackageManager, packageName: String, activityName: String): Drawable? {
        return try {
            if (isActivityEnabled(mPackageManager, packageName, activityName)) {
                mPackageManager.getActivityIcon(ComponentName(packageName, activityName))
            } else getApplicationDrawable(mPackageManager, packageName)
        } catch (e: NameNotFoundException) {
            UxLogger.Companion.logError(TAG, "getAppDrawable $packageName" + "error = " + e.toString())
            null
        }

    }

    /**
     * Returns null when the package is missing or disabled.
     */
    private fun getApplicationDrawable(mPackageManager: PackageManager, packageName: String): Drawable? {
        try {
            if (isApplicationEnabled(mPackageManager, packageName)) {
                return mPackageManager.getApplicationIcon(packageName)
            }
        } catch (e: NameNotFoundException) {
            Log.e(TAG, "getApplicationDrawable $packageName" + "error = " + e.toString())
        }

        return null
    }

    /**
     * A missing package counts as not enabled.
     */
    private fun isApplicationEnabled(mPackageManager: PackageManager, packageName: String): Boolean {
        try {
            val info = mPackageManager.getApplicationInfo(packageName, 0)
            return info.enabled
        } catch (e: NameNotFoundException) {
            // Nothing to do
        }

        return false
    }

    /**
     * resolveActivity on an explicit class name returns null when that component cannot be
     * resolved. A disabled application short-circuits to false without resolving anything.
     */
    private fun isActivityEnabled(mPackageManager: PackageManager, packageName: String, activityName: String): Boolean {
        if (isApplicationEnabled(mPackageManager, packageName)) {
            val intent = Intent()
            intent.setClassName(packageName, activityName)
            return mPackageManager.resolveActivity(intent, 0) != null
        }
        return false
    }
}
