/*
 * Shows a three-column grid of setting items from NewPersonalViewModel, but only after both
 * storage permissions are granted. onCreate rescales the display metrics so 360 dp spans the
 * shorter screen edge, inflates the layout, registers the skin receiver, builds the toolbar and
 * grid, and then either requests permissions or calls loadData. loadData creates the view model
 * and observes its cardList, whose every emission replaces the adapter items. The paused flag, set
 * in onPause, lets onResume and night-mode changes reload cards once per pause, and only after
 * viewModel exists. Denied permissions lead to a settings dialog or finish; skin broadcasts either
 * restart the activity or refresh the adapter after a delay.
 */
package com.coloros.uxdesign.personal

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ColorRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import color.support.design.widget.ColorAppBarLayout
import color.support.v7.app.ColorAlertDialog
import color.support.v7.widget.Toolbar
import com.calvofen.support.widget.ColorLoadingView
import com.coloros.uxdesign.R
import com.coloros.uxdesign.common.StatusBarUtils
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.personal.adapter.ItemAdapter
import com.coloros.uxdesign.personal.imageloader.ImageCache
import com.coloros.uxdesign.personal.item.SettingItem
import com.coloros.uxdesign.personal.util.PackageRegistry
import com.coloros.uxdesign.personal.util.StatusBarHelper
import com.coloros.uxdesign.personal.viewmodel.NewPersonalViewModel
import java.lang.ref.WeakReference

class PersonalActivity : BaseActivity() {

    companion object {
        /**
         * Matched in SkinChangedReceiver.onReceive; the receiver listens for it from onCreate
         * until onDestroy.
         */
        private const val ACTION_SKIN_CHANGED = "oppo.intent.action.SKIN_CHANGED"
        /**
         * Only results carrying this code are handled in onRequestPermissionsResult; other codes
         * are ignored.
         */
        private const val REQUEST_CODE_PERMISSION = 4
        private const val REQUEST_CODE_PERMISSION_SETTING = 5
        private const val GRID_SPAN_COUNT_THREE = 3
    }

    /**
     * Starts false, so the first onResume after onCreate does not reload, because loadData already
     * loads once.
     */
    private var paused = false
    private val recyclerView: ColorRecyclerView by lazyView(R.id.recycler_view)
    private val toolbar: Toolbar by lazyView(R.id.toolbar)
    private val appBarLayout: ColorAppBarLayout by lazyView(R.id.appbar_layout)
    private val loadingView: ColorLoadingView by lazyView(R.id.loadingView)
    private lateinit var adapter: ItemAdapter
    private lateinit var viewModel: NewPersonalViewModel

    /**
     * Zero marks "not captured yet"; adjustDisplayDensity records the device's own density here on
     * its first call only.
     */
    private var baseDensity = 0f
    private var baseScaledDensity = 0f

    /**
     * Created with the activity, so every instance has its own receiver to unregister.
     */
    private val skinChangeReceiver = SkinChangedReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UxLogger.Companion.logDebug("PersonalActivity", "onCreate")
        StatusBarHelper.INSTANCE.applyImmersiveStatusBar(this)
        // Runs before setContentView so the layout is inflated with the rescaled density.
        adjustDisplayDensity()

        setContentView(R.layout.activity_personal)
        PackageRegistry.Companion.removePersonalEntrance(this, packageName)

        // 皮肤切换 广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_SKIN_CHANGED)
        registerReceiver(skinChangeReceiver, intentFilter)

        setupToolbar()
        setupRecyclerView()
        // Runs last so the toolbar, grid and adapter exist before any data can arrive.
        requestStoragePermission()
    }

    private fun requestStoragePermission() {
        if (!hasStoragePermission()) {
            UxLogger.Companion.logDebug("PersonalActivity", "request runtime permission")
            // Both are asked together; the answer arrives in onRequestPermissionsResult with
            // REQUEST_CODE_PERMISSION.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_PERMISSION)
        } else {
            loadData()
        }
    }

    private fun hasStoragePermission(): Boolean {
        // Both must be granted; if either one is missing, both are requested again.
        return (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED)
    }

    private fun adjustDisplayDensity() {
        val displayMetrics = DisplayMetrics()
        val mWindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Real metrics cover the full physical display, including areas taken by system bars.
        mWindowManager.defaultDisplay.getRealMetrics(displayMetrics)

        if (baseDensity == 0f) {
            baseDensity = displayMetrics.density
            baseScaledDensity = displayMetrics.scaledDensity
        }

        // Picks the shorter side, e.g. 1080 x 2400 gives 1080 in portrait and landscape alike, so
        // rotation keeps the same density.
        val shortScreenWidth = when {
            displayMetrics.heightPixels > displayMetrics.widthPixels -> displayMetrics.widthPixels
            else -> displayMetrics.heightPixels
        }.toFloat()
        val targetDensity = shortScreenWidth / 360
        // Keeps the user's font scale ratio: base density 2.75 and scaled 3.025 with target 3.0
        // give 3.025 / 2.75 * 3.0 = 3.3.
        val targetScaledDensity = baseScaledDensity / baseDensity * targetDensity
        // The dpi follows the density, so 900 px gives 2.5 density and 400 dpi.
        val targetDensityDpi = (targetDensity * 160).toInt()
        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetScaledDensity
        displayMetrics.densityDpi = targetDensityDpi

        val resources = resources
        // Writes into the metrics object held by these resources, so later dp and sp conversions
        // through them use the new values.
        val dm = resources.displayMetrics
        dm.density = targetDensity
        dm.scaledDensity = targetScaledDensity
        dm.densityDpi = targetDensityDpi
    }

    private fun setupToolbar() {
        setSupportActionBar(this.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val heightPixelSize = resources.getDimensionPixelSize(R.dimen.toolbar_color_height)
        StatusBarUtils.companion.applyTranslucentStatusBar(this, getColor(R.color.color_navigation_bar_color), resources.getBoolean(R.bool.is_status_white))
        toolbar.layoutParams.height = heightPixelSize

        this.toolbar.requestLayout()

        // Posted so it runs after layout, when measuredHeight holds the real app bar height rather
        // than zero.
        appBarLayout.post {
            // E.g. a measured bar of 200 px plus a 24 px padding gives a 224 px top padding for
            // the list.
            val toolbarHeight = appBarLayout.measuredHeight + resources.getDimensionPixelSize(R.dimen.category_top_padding)
            recyclerView.apply {
                setPadding(resources.getDimensionPixelOffset(R.dimen.personal_margin_21), toolbarHeight, resources.getDimensionPixelOffset(R.dimen.personal_margin_21), paddingBottom)
                // Lets items draw into the top padding while scrolling, under the app bar.
                clipToPadding = false
                scrollBy(0, -toolbarHeight)
            }
        }
        // Index 0 puts the status bar view above the toolbar in the app bar.
        this.appBarLayout.addView(createStatusBar(), 0, createStatusBar().layoutParams)
    }

    private fun setupRecyclerView() {
        adapter = ItemAdapter()
        val layoutManager = GridLayoutManager(this,
            GRID_SPAN_COUNT_THREE)
        recyclerView.apply {
            this.layoutManager = layoutManager
            // Tells the list that adapter changes never change its own size, so item updates skip
            // a relayout of the list itself.
            setHasFixedSize(true)
            clipToPadding = false
            // The qualifier is needed because inside apply, adapter alone would mean the
            // RecyclerView's own adapter property.
            adapter = this@PersonalActivity.adapter
        }
    }

    private fun loadData() {
        // Reached only after permissions are granted; this is the only place viewModel is set.
        viewModel = ViewModelProviders.of(this).get(NewPersonalViewModel::class.java)
        val cardList = viewModel.cardList

        // The spinner is shown only when the image cache is empty, so cached content appears
        // without it.
        if (ImageCache.getInstance().isEmpty()) {
            loadingView.visibility = View.VISIBLE
        }

        // The observer is tied to this activity's lifecycle and receives lists only while it is
        // started.
        cardList.observe(this, Observer { list ->
            updateContentList(list)
        })
        viewModel.loadCardDtoData(this)
    }

    private fun updateContentList(list: List<SettingItem>) {
        // Hidden on the first list delivered, even if that list is empty.
        if (loadingView.visibility == View.VISIBLE) {
            loadingView.visibility = View.GONE
        }
        if (adapter != null) {
            UxLogger.Companion.logDebug("PersonalActivity", "updateContentList")
            adapter.setItems(list)
        }
    }

    override fun onPause() {
        super.onPause()
        UxLogger.Companion.logDebug("PersonalActivity", "onPause")
        paused = true
    }

    override fun onResume() {
        super.onResume()
        UxLogger.Companion.logDebug("PersonalActivity", "onResume")
        refreshIfResumed()
    }

    private fun refreshIfResumed() {
        // Both conditions must hold: a pause happened and loadData has run, so resumes before a
        // permission grant never reload.
        if (this.paused && ::viewModel.isInitialized) {
            UxLogger.Companion.logDebug("PersonalActivity", "refreshUI")
            viewModel.loadCardDtoData(this)
            // Cleared so a later resume without a new pause does not reload again.
            paused = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Masking leaves only the night bits; UI_MODE_NIGHT_UNDEFINED matches neither branch and
        // triggers nothing.
        val uiNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when(uiNightMode) {
            Configuration.UI_MODE_NIGHT_YES,
            Configuration.UI_MODE_NIGHT_NO -> refreshIfResumed()
        }
        // 字体大小改变的时候更新scalldensity
        if(newConfig.fontScale > 0) {
            baseScaledDensity =application.resources.displayMetrics.scaledDensity
            Log.d("PersonalActivity", "onConfigurationChanged: scalldensity: $baseScaledDensity")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty result array, as when the request is interrupted, falls to the next branch
            // instead of loading.
            if (grantResults.isNotEmpty() && allGranted(grantResults)) {
                UxLogger.Companion.logDebug("PersonalActivity", "runtime permission granted")
                loadData()
            } else if (permissions.isNotEmpty()) {
                val shouldShowRationale =
                    shouldShowRequestPermissionRationale(permissions[0])
                // False after a denial means the system will not show the prompt again, so only
                // the settings screen can grant it; true means a plain denial and the activity
                // closes.
                if (!shouldShowRationale) {
                    UxLogger.Companion.logDebug("PersonalActivity", "show guide SettingDialog")
                    showPermissionSettingDialog()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Returns true for an empty array, which is why the caller also checks isNotEmpty.
     */
    private fun allGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun showPermissionSettingDialog() {
        val builder = ColorAlertDialog.Builder(this)
        builder.setMessage(R.string.color_runtime_dialog_msg)
            .setPositiveButton(R.string.guide_dialog_positive_btn_text) { dialog, _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Builds a package URI for this app so the settings screen opens on its own
                // details page.
                intent.data = Uri.fromParts("package", packageName, null)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING)
                    // The activity closes; the permission check runs again in the next onCreate.
                    finish()
                } catch (ignored: Exception) {
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.quit) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .create()
        // The user must pick a button; back and outside touches do not dismiss it.
        builder.setCancelable(false)
        val alertDialog = builder.create()
        alertDialog.show()
        // Looked up after show(), since the dialog's views exist only once it is shown.
        val text = alertDialog.findViewById<View>(android.R.id.message)
        if (text is TextView) {
            text.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
    }

    override fun onDestroy() {
        UxLogger.Companion.logDebug("PersonalActivity", "onDestroy")
        this.paused = false
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(skinChangeReceiver)
        super.onDestroy()
    }

    class SkinChangedReceiver(personalActivity: PersonalActivity) : BroadcastReceiver() {
        /**
         * A weak reference, so the receiver and its delayed task do not keep a destroyed activity
         * alive; if it has been collected, nothing happens.
         */
        private var activity: WeakReference<PersonalActivity>? = WeakReference<PersonalActivity>(personalActivity)

        override fun onReceive(context: Context?, intent: Intent?) {
            var action = intent?.action
            if (action == ACTION_SKIN_CHANGED) {
                UxLogger.Companion.logDebug("PersonalActivity", "ACTION_SKIN_CHANGED")
                activity?.get()?.apply {
                    // A true extra restarts the activity with no transition; a missing or false
                    // extra refreshes the adapter instead.
                    if (intent != null && intent.extras?.getBoolean("material_color_mode") == true) {
                        UxLogger.Companion.logDebug("PersonalActivity", "ACTION_SKIN_CHANGED finish")
                        finish()
                        startActivity(Intent(this, PersonalActivity::class.java))
                        overridePendingTransition(0, 0)
                    } else {
                        UxLogger.Companion.logDebug("PersonalActivity", "ACTION_SKIN_CHANGED refresh")
                        // The Handler uses the current thread's looper, the main thread for a
                        // receiver registered this way, so refreshItem runs there 300 ms later.
                        Handler().postDelayed({
                            adapter?.refreshItem(this)
                        }, 300)
                    }
                }
            }
        }
    }
}
