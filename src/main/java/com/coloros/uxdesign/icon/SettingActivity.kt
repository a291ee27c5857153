/*
 * Shows an icon style editor with a preview grid and applies the chosen icon configuration. On
 * create it rescales display density, loads the current theme's icon config, keeps that as the
 * original and edits a copy (or the copy restored after recreation), then builds the sample grid
 * and the interactive editor, which reports each change back through onIconLoaded. Some changes to
 * theme type 5 push the new config to the grid adapter on a background thread, and MyHandler then
 * refreshes the grid on the main thread and closes the loading dialog. Applying records stats,
 * schedules or cancels the icon auto check according to art mode, then saves and finishes after a
 * 100 ms delay. The editor's permission dialog is hidden on pause and shown again on resume.
 */
package com.coloros.uxdesign.icon

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.GridView
import androidx.appcompat.app.ActionBar
import color.support.v7.widget.Toolbar
import com.calvofen.support.dialog.core.ProgressDialog
import com.calvofen.support.dialog.panel.ColorPanelDialog
import com.calvofen.support.widget.ColorButton
import com.calvofen.support.widget.ColorDraggableVerticalLinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.coloros.uxdesign.MyApplication
import com.coloros.uxdesign.R
import com.coloros.uxdesign.common.StatusBarUtils
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.common.ui.UxBaseActivity
import com.coloros.uxdesign.icon.autocheck.IconAutoCheckManager
import com.coloros.uxdesign.icon.config.IconConfigHelper
import com.coloros.uxdesign.icon.config.IconPreferences
import com.coloros.uxdesign.icon.config.UxIconEntrance
import com.coloros.uxdesign.icon.stats.IconEventReporter
import com.heytap.compat.config.ConfigurationHelper
import com.heytap.compat.content.res.ThemeFlagHelper
import com.oplus.uxicon.common.IconConfig
import com.oplus.uxicon.helper.IconConfigLoader
import com.oplus.uxicon.ui.callback.IconLoadListener
import com.oplus.uxicon.ui.geometry.IconPackFacade
import com.oplus.uxicon.ui.ui.UxInteractView
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.min

class SettingActivity : UxBaseActivity(), IconLoadListener {
    private var mLoadingDialog: ProgressDialog? = null
    private var mPermissionDialog: ColorPanelDialog? = null
    private var mPermissionDialogResume: Boolean = false
    /**
     * Holds the activity only weakly, so messages queued from background tasks do not keep a
     * destroyed activity alive; message what 1 means a background icon load finished.
     */
    private var mMainHandler: MyHandler = MyHandler(this)
    /**
     * Working config that the editor changes; it is saved in the instance state and is what gets
     * applied.
     */
    private var mIconConfig: IconConfig? = null
    /**
     * Config as loaded from resources at start, never edited here; it is the baseline for the
     * apply button state and for deciding whether the auto check must change.
     */
    private var mOriginConfig: IconConfig? = null
    private var mIconAdapter: IconGridAdapter? = null
    private var mIconKey: String? = null
    private var mOriginIconKey: String? = null
    private lateinit var stats: IconEventReporter
    private var isFromBootReg: Boolean = false
    /**
     * Runs the background adapter updates from onIconLoaded; shut down in onDestroy.
     */
    private val mExecutorService: ExecutorService = Executors.newCachedThreadPool()
    private var mButtonState: Boolean = false
    private var isIconConfigSupported: Boolean = true
    /**
     * Stays true until the first background load into theme type 5 completes; only that branch of
     * onIconLoaded clears it.
     */
    private var mIconLoading: Boolean = true
    /**
     * Grid shows iconRows * iconsPerRow cells, 4 * 4 = 16 sample icons.
     */
    private var iconRows: Int = 4
    private var iconsPerRow: Int = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so that dimensions in the inflated layout, and the radius
        // scaling in loadIconConfig, use the overridden density.
        adjustDensity()
        setContentView(R.layout.activity_setting)

        findViewById<Toolbar>(R.id.ux_toolbar).setTitleTextColor(Color.WHITE)
        findViewById<Toolbar>(R.id.ux_toolbar).setNavigationIcon(R.drawable.color_back_white_arrow)

        stats = IconEventReporter(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.ux_toolbar))
        val actionBar: ActionBar? = getSupportActionBar()
        actionBar?.setDisplayHomeAsUpEnabled(true)

        setTitle(getString(R.string.icon_settings_title))
        val statusHeight: Int = StatusBarUtils.companion.getStatusBarHeight(this)
        // The toolbar is padded by the status bar height and made that much taller, so it sits
        // under the transparent status bar set in setSystemBarsColor; for example, 80 px of status
        // bar and a 150 px toolbar_height give a 230 px toolbar.
        findViewById<Toolbar>(R.id.ux_toolbar).setPadding(0, statusHeight, 0, 0)

        run {
            val params = findViewById<Toolbar>(R.id.ux_toolbar).getLayoutParams()
            params.height = statusHeight + this@SettingActivity.getResources().getDimensionPixelSize(R.dimen.toolbar_height)
        }
        readIntent()
        mLoadingDialog = ProgressDialog(this)
        mLoadingDialog!!.setTitle(getResources().getString(R.string.switch_loading))
        // Not cancelable, so the user cannot close it during a background load; MyHandler
        // dismisses it.
        mLoadingDialog!!.setCancelable(false)
        // Must run before initViews, which reads mIconConfig and mOriginConfig to build the
        // adapter and the apply button state.
        loadIconConfig(savedInstanceState)
        initViews(savedInstanceState)
        UxIconEntrance.factory.handleEntrance(this, getPackageName(), stats)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in loadIconConfig and updateApplyButton when the activity is recreated.
        outState.putSerializable("icon_config", mIconConfig)
        outState.putBoolean("button_state", mButtonState)
    }

    private fun readIntent() {
        try {
            // Any exception while reading the extra is logged and the flag falls back to false.
            isFromBootReg = getIntent().getBooleanExtra("FromBootReg", false)
        } catch (e: Exception) {
            UxLogger.Companion.logError("isFromBootReg error", e.toString())
            isFromBootReg = false
        }
    }

    private fun loadIconConfig(savedInstanceState: Bundle?) {
        isIconConfigSupported = IconConfigHelper.isUxIconSupported()
        val config: IconConfig?

        val configuration: Configuration = ConfigurationHelper.getConfiguration()
        // The config is loaded for the current theme flag and can be null.
        val configId: Long? = ThemeFlagHelper.getThemeFlag(configuration)
        config = IconConfigLoader.load(this@SettingActivity.getResources(), configId)

        // Only radii above 75 are rescaled with the density that adjustDensity set; smaller values
        // are kept as loaded.
        if (config != null && config.getRadius() > 75) {
            config.setRadius(IconConfigLoader.scaleSize(this@SettingActivity.getResources().getDisplayMetrics().density, config.getRadius()))
        }
        mOriginConfig = config
        // After recreation the user's unsaved edits are restored, while the original is always
        // reloaded fresh, so comparisons stay against the real current state.
        if (savedInstanceState != null) {
            mIconConfig = savedInstanceState.getSerializable("icon_config") as IconConfig
        } else {
            mIconConfig = mOriginConfig?.copy()
        }

        // Art mode 1 sets key_has_permission to true once; later visits find it already set and do
        // nothing.
        if (mIconConfig!!.getArtMode() == 1) {
            if (!IconPreferences.factory.get(this@SettingActivity).getBoolean("key_has_permission")) {
                IconPreferences.factory.get(this@SettingActivity).putBoolean("key_has_permission", true)
            }
        }

        mIconKey = IconPackFacade.getIconPackName(configuration)
        mOriginIconKey = mIconKey
        val originConfig: IconConfig? = mOriginConfig
        if (originConfig != null) {
            val savedCustomIconSize: Int = IconPreferences.factory.get(this@SettingActivity).getCustomIconSize()
            // A stored size of 0 means no custom size has been saved yet, so both sizes are seeded
            // from the original config; existing values are not overwritten.
            if (savedCustomIconSize == 0) {
                IconPreferences.factory.get(this@SettingActivity).putCustomIconSize(originConfig.getIconSize())
                IconPreferences.factory.get(this@SettingActivity).putCustomForegroundSize(originConfig.getForegroundSize())
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id: Int? = item?.getItemId()
        // Home only closes the screen; nothing is saved.
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViews(savedInstanceState: Bundle?) {
        updateApplyButton(savedInstanceState)

        findViewById<ColorButton>(R.id.ux_apply_btn).setOnClickListener(View.OnClickListener { v: View? ->
            stats.reportApply(mIconConfig!!, this@SettingActivity)
            finishWithSetting()
        })

        setSystemBarsColor(this, getColor(R.color.navigation_bar_color))

        val gridView: GridView = findViewById<GridView>(R.id.icon_grid_view)
        gridView.setNumColumns(iconsPerRow)
        // A transparent selector keeps grid cells from showing a touch highlight.
        gridView.setSelector(ColorDrawable(0))

        gridView.setNestedScrollingEnabled(false)
        mIconAdapter = IconGridAdapter(
                this@SettingActivity,
                iconRows * iconsPerRow, mIconConfig!!, mIconKey)
        gridView.setAdapter(mIconAdapter)

        val behavior = BottomSheetBehavior.from(findViewById<ColorDraggableVerticalLinearLayout>(R.id.bottom_sheet_cv))
        // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully expanded.
        behavior.setState(3)

        // From boot registration the window goes fullscreen and the editor gets true as its last
        // argument; otherwise it gets the device support flag.
        if (isFromBootReg) {
            StatusBarUtils.companion.applyFullscreenFlags(getWindow())
            findViewById<UxInteractView>(R.id.ux_interact_view).setIconConfig(mIconConfig, mIconKey,
                    0, isFromBootReg)
        } else {
            findViewById<UxInteractView>(R.id.ux_interact_view).setIconConfig(mIconConfig, mIconKey,
                    0, isIconConfigSupported)
        }

        findViewById<UxInteractView>(R.id.ux_interact_view).setIconConfigChangeListener(this)
        findViewById<UxInteractView>(R.id.ux_interact_view).setNameSizePanelVisible(false)
    }

    private fun finishWithSetting() {
        // Art mode 1 schedules the auto check with no delay and art mode 0 cancels it, but only
        // when the config differs from the original; any other mode leaves it alone.
        when (mIconConfig?.getArtMode()) {
            1 -> {
                if (mOriginConfig != null && mOriginConfig!!.isChangedFrom(this.mIconConfig)) {
                    IconAutoCheckManager.scheduleCheck(MyApplication.Companion.getInstance(), 0L)
                }
            }
            0 -> {
                if (mOriginConfig != null && mOriginConfig!!.isChangedFrom(this.mIconConfig)) {
                    IconAutoCheckManager.cancelCheck(MyApplication.Companion.getInstance())
                }
            }
            else -> {}
        }
        // Saving, opening the launcher and finishing happen 100 ms later on the main thread; the
        // launcher is skipped during boot registration.
        getMainThreadHandler().postDelayed(Runnable {
            if (!isFromBootReg) {
                gotoLauncher()
            }
            IconConfigHelper.saveIconConfig(this@SettingActivity.mIconConfig, this@SettingActivity.mIconKey)
            finish()
        }, 100)
    }

    private fun gotoLauncher() {
        try {
            // Standard home intent; NEW_TASK is set and any failure to start it is only logged.
            var intent: Intent = Intent("android.intent.action.MAIN")
            intent.addCategory("android.intent.category.HOME")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            UxLogger.Companion.logError("gotoLauncher error", e.toString())
        }
    }

    private fun updateApplyButton(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mButtonState = savedInstanceState.getBoolean("button_state", false)
        } else {
            // True when the working config matches the original, or when the icon key changed to a
            // non-empty value; the value is kept across recreation through button_state.
            mButtonState = mIconConfig!!.isSameAs(mOriginConfig!!) ||
                    (mOriginIconKey != mIconKey && !mIconKey.isNullOrEmpty())
        }
        if (mButtonState) {
            findViewById<ColorButton>(R.id.ux_apply_btn).setText(getResources().getString(R.string.apply))
        } else {
            findViewById<ColorButton>(R.id.ux_apply_btn).setText(getResources().getString(R.string.apply))
        }
    }

    private fun setSystemBarsColor(activity: Activity, color: Int) {
        val window: Window = activity.getWindow()
        val decorView: View = window.getDecorView()
        // Lets content draw behind the status bar; the later call keeps this flag because it
        // starts from the current visibility value.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setNavigationBarColor(color)
        // Clearing both light flags makes the system draw light icons on the status and navigation
        // bars.
        decorView.setSystemUiVisibility((decorView.getSystemUiVisibility()
                and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()))
    }

    /**
     * Chooses one of three update paths. Example: original type 3, new type 5, first load gives
     * the background path; a later type 5 change to a different non-empty key gives the second;
     * anything else updates the grid right away.
     */
    override fun onIconLoaded(config: IconConfig?, which: Int, iconKey: String?) {
        if (config != null) {
            mIconConfig = config
            updateApplyButton(null)

            // First switch into type 5 from a non-5 original: the key is set, the loading dialog
            // is shown, and the adapter update runs off the main thread.
            if (mOriginConfig!!.getThemeType() != 5
                    && config.getThemeType() == 5 && mIconLoading) {
                mIconKey = iconKey
                mLoadingDialog?.show()
                mExecutorService.submit(Runnable {
                    if (mIconAdapter != null) {
                        mIconAdapter?.setConfig(config, iconKey)
                    }
                    mIconLoading = false
                    mMainHandler.sendEmptyMessage(1)
                })
            } else if (config.getThemeType() == 5 && !iconKey.isNullOrEmpty() && iconKey != mIconKey) {
                mIconKey = iconKey
                mLoadingDialog?.show()
                mExecutorService.submit(Runnable {
                    if (mIconAdapter != null) {
                        mIconAdapter?.setConfig(config, iconKey)
                    }
                    mMainHandler.sendEmptyMessage(1)
                })
            } else {
                // Cheap updates run on the main thread and refresh the grid at once, with no
                // dialog.
                mIconKey = iconKey
                mIconAdapter?.setConfig(config, iconKey)
                mIconAdapter?.refresh()
            }
        }
    }

    protected override fun onResume() {
        // Shows the permission dialog again only if onPause closed it while it was visible; the
        // flags are then reset so this happens once.
        if (mPermissionDialog != null && mPermissionDialogResume) {
            mPermissionDialog!!.show()
        }
        mPermissionDialogResume = false
        mPermissionDialog = null
        super.onResume()
    }

    override fun onPause() {
        // The editor's dialog is captured here because it must be dismissed before pausing and
        // remembered for onResume.
        mPermissionDialog = findViewById<UxInteractView>(R.id.ux_interact_view).getPermissionDialog()
        if (mPermissionDialog != null) {
            if (mPermissionDialog!!.isShowing()) {
                mPermissionDialogResume = true
                mPermissionDialog!!.dismiss()
            }
        }
        super.onPause()
    }

    /**
     * Dismisses both the dialog cached in onPause and whatever the editor holds now, so no dialog
     * outlives the window.
     */
    protected override fun onDestroy() {
        if (mPermissionDialog != null) {
            if (mPermissionDialog!!.isShowing()) {
                mPermissionDialog!!.dismiss()
            }
            mPermissionDialog = null
        }
        mPermissionDialog = findViewById<UxInteractView>(R.id.ux_interact_view).getPermissionDialog()
        if (mPermissionDialog != null) {
            if (mPermissionDialog!!.isShowing()) {
                mPermissionDialog!!.dismiss()
            }
        }
        mPermissionDialog = null
        // shutdown stops new submissions but lets tasks already submitted run to the end.
        mExecutorService.shutdown()
        super.onDestroy()
    }

    // Scale density so that the shorter screen side spans 360dp
    private fun adjustDensity() {
        val metrics: DisplayMetrics = getResources().getDisplayMetrics()
        // Example: a 1080 x 2400 px screen gives density 1080 / 360 = 3.0.
        metrics.density = min(metrics.widthPixels, metrics.heightPixels).toFloat() / 360.0f
    }

    companion object {
        class MyHandler(activity: SettingActivity) : Handler(Looper.getMainLooper()) {
            private val mReference: WeakReference<SettingActivity> = WeakReference<SettingActivity>(activity)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Returns quietly if the activity has already been collected.
                val activity: SettingActivity = mReference.get() ?: return
                // 1: background icon loading has finished
                if (msg.what == 1 && activity.mLoadingDialog != null) {
                    // Acts only while the dialog is showing, so late messages after dismissal are
                    // ignored; removeMessages drops other queued finish messages from back-to-back
                    // loads.
                    if (activity.mLoadingDialog!!.isShowing()) {
                        if (activity.mIconAdapter != null) {
                            activity.mIconAdapter?.refresh()
                        }
                        activity.mLoadingDialog?.dismiss()
                        removeMessages(1)
                    }
                }
            }
        }
    }
}
