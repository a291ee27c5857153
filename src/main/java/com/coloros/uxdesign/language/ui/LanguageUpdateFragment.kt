/*
 * Shows and drives language pack updates: a patch pack, a built-in (internal) pack, the kea_CV
 * number-language pack and a list of new language codes built at runtime. onCreatePreferences
 * inflates and wires the preferences, onViewCreated finds the no-network views, and
 * onActivityCreated gets the LanguageViewModel, chooses between the no-network layout and the
 * list, and, when online, binds each state LiveData to a preference label before starting the
 * checks. Clicks are dispatched by preference key, and downloads start only when the matching
 * state reads NEED_TO_UPDATE. On a mobile connection, a patch download first goes through a
 * confirmation dialog.
 */
package com.coloros.uxdesign.language.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import color.support.v7.app.ColorAlertDialog
import com.calvofen.support.preference.ColorListPreference
import com.calvofen.support.preference.ColorPreference
import com.calvofen.support.preference.ColorPreferenceCategory
import com.coloros.uxdesign.AppIds
import com.coloros.uxdesign.R
import com.coloros.uxdesign.common.NetworkUtils
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.language.state.UpdateState
import com.coloros.uxdesign.language.utils.LanguageDataUtils
import com.coloros.uxdesign.language.utils.LanguageUtils
import com.coloros.uxdesign.language.viewmodel.LanguageViewModel

class LanguageUpdateFragment : BasePreferenceFragment(), Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {
    companion object {
    }

    private lateinit var viewModel: LanguageViewModel
    private lateinit var noNetworkLayout: View
    private lateinit var listContainer: View
    private lateinit var remindDialog: ColorAlertDialog
    private lateinit var noNetworkImage: ImageView

    override fun getTitle(): String {
        return getString(R.string.title)
    }

    /**
     * Dispatches on the preference key, and every path returns true so the click counts as
     * handled. Any key not listed here comes from the language-code entries added by
     * populateEncodeList.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference?.key) {
            "key_change_language" -> {
                LanguageUtils.INSTANCE.switchToKeaCvLocale()
            }
            "key_patch_pack" -> {
                // The patch runs only when its state is NEED_TO_UPDATE. On a mobile connection the
                // user must confirm in remindDialog; on any other connection the download starts
                // at once.
                if (viewModel.mPatchState.value != UpdateState.NEED_TO_UPDATE) {
                    UxLogger.Companion.logDebug("LanguageUpdate", "no need to downloadNewLanguagePack")
                } else if (NetworkUtils.isMobileConnected(context!!)) {
                    // The size is a byte-count string that is turned into a readable size for the
                    // dialog title. When it is empty, the dialog keeps the plain title it was
                    // built with.
                    val packageSize = LanguageDataUtils.INSTANCE.getLatestPatchSize()
                    if (!TextUtils.isEmpty(packageSize)) {
                        val msg = Formatter.formatFileSize(context!!, packageSize.toLong())
                        remindDialog.setTitle(context!!.getString(R.string.message_data_remind, msg))
                    }
                    remindDialog.show()
                } else {
                    startPatchDownload()
                }
            }
            "key_internal_pack" -> {
                if (viewModel.mInterPackState.value == UpdateState.NEED_TO_UPDATE) {
                    viewModel.downloadInternalPack()
                } else {
                    UxLogger.Companion.logDebug("LanguageUpdate", "no need to downloadInternalPack")
                }
            }
            "key_number_language" -> {
                if (viewModel.mNumberCodeState.value == UpdateState.NEED_TO_UPDATE) {
                    // This entry always downloads the kea_CV pack, which is why populateEncodeList
                    // leaves that code out of the list.
                    viewModel.downloadNewLanguagePack("kea_CV")
                } else {
                    UxLogger.Companion.logDebug("LanguageUpdate", "no need to downloadNewLanguagePack")
                }
            }
            "key_check_detail" -> {
                LanguageUtils.INSTANCE.checkLanguagePackDetail(context!!, "/data/oppo/language")
            }
            "key_delete" -> {
                LanguageUtils.INSTANCE.deleteLanguagePack(context!!, "/data/oppo/language")
                // Along with deleting the files, the stored patch version is set to 0.
                LanguageDataUtils.INSTANCE.setLanguagePatchVersion(context!!, 0)
            }
            else -> {
                // A code is downloaded only if it is still in the new-language list and has no
                // local pack yet. If a pack already exists, the method returns early without
                // downloading.
                val codeList = LanguageDataUtils.INSTANCE.getNewLanguageList(context!!)
                val targetCode = preference?.key.orEmpty()
                if (codeList != null && codeList.contains(targetCode)) {
                    if (LanguageUtils.INSTANCE.hasLanguagePackForEncode(targetCode)) {
                        UxLogger.Companion.logDebug("LanguageUpdate", "encodeExists return")
                        return true
                    }
                    viewModel.downloadNewLanguagePack(targetCode)
                }
            }

        }
        return true
    }

    /**
     * For list preferences, the chosen entry value is shown as the assignment text. Returning true
     * lets the new value be stored.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (preference is ColorListPreference) {
            val index = preference.findIndexOfValue(newValue.toString())
            preference.setAssignment(preference.entryValues[index])
        }
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, so its state LiveData outlives configuration
        // changes of the fragment's views.
        viewModel = ViewModelProviders.of(this).get(LanguageViewModel::class.java)
        // With no network, only the no-network layout is shown. No states are bound, no checks run
        // and remindDialog is never built.
        if (!NetworkUtils.isNetworkConnected(context!!)) {
            noNetworkLayout.visibility = View.VISIBLE
            listContainer.visibility = View.GONE
        } else {
            noNetworkLayout.visibility = View.GONE
            listContainer.visibility = View.VISIBLE

            // Launching with start_mode "engineer_mode" turns test mode on. Without test mode, the
            // others entry is removed from the screen.
            if ("engineer_mode" == activity?.intent?.getStringExtra("start_mode")) {
                LanguageDataUtils.INSTANCE.enableLanguageTestMode(context!!)
            }
            if (!LanguageDataUtils.INSTANCE.isLanguageTestMode(context!!)) {
                rootScreen.removePreference(othersPreference)
            }

            // numberLanguagePreference is bound twice. mNewCodeState reuses it as its label,
            // except that its NEED_TO_UPDATE rebuilds the language list instead.
            bindStateToPreference(viewModel.mPatchState, patchPreference)
            bindStateToPreference(viewModel.mNumberCodeState, numberLanguagePreference)
            bindStateToPreference(viewModel.mInterPackState, internalPackPreference)
            bindStateToPreference(viewModel.mNewCodeState, numberLanguagePreference)

            // The checks start only after the observers are attached, so the first state changes
            // already appear on the labels.
            viewModel.checkPatchInfo()
            viewModel.checkLanguageList()
            viewModel.checkInternalPack()
            LanguageUtils.INSTANCE.logLocalLanguagePackInfo()
            UxLogger.Companion.logDebug(
                "LanguageUpdate",
                "getInterPackVersion: ${LanguageUtils.INSTANCE.getBuiltInVersionCode(context)}"
            )
            // The dialog is built here, on the connected path only, and is read by the patch click
            // branch.
            buildRemindDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These views must be set before onActivityCreated toggles their visibility.
        noNetworkImage = requireView().findViewById<ImageView>(AppIds.ViewIds.image_no_connection)!!
        noNetworkLayout = requireView().findViewById<View>(AppIds.ViewIds.no_network_layout)!!
        listContainer = requireView().findViewById<View>(android.R.id.list_container)!!
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The preference hierarchy is inflated here, so every key looked up in bindPreferences
        // must exist in this XML.
        addPreferencesFromResource(R.xml.language_update_setting_preference)
        bindPreferences()
    }

    private lateinit var rootScreen: PreferenceScreen
    private lateinit var patchPreference: ColorPreference
    private lateinit var optionPreference: ColorListPreference
    private lateinit var channelPreference: ColorListPreference
    private lateinit var othersPreference: Preference
    private lateinit var numberLanguagePreference: ColorPreference
    private lateinit var changeLanguagePreference: ColorPreference
    private lateinit var internalPackPreference: ColorPreference
    private lateinit var deletePackPreference: ColorPreference
    private lateinit var detailPreference: ColorPreference
    private lateinit var encodeListCategory: ColorPreferenceCategory

    /**
     * Each lookup is cast to a fixed type, so a missing key or a different preference class throws
     * at this point. Entries added later by populateEncodeList set their own click listener.
     */
    private fun bindPreferences() {
        rootScreen = findPreference<Preference>("screen_compat_apps") as PreferenceScreen
        patchPreference = findPreference<Preference>("key_patch_pack") as ColorPreference
        optionPreference = findPreference<Preference>(getString(R.string.key_auto_download)) as ColorListPreference
        channelPreference = findPreference<Preference>(getString(R.string.key_channel_mode)) as ColorListPreference
        othersPreference = findPreference<Preference>("key_others") as Preference
        numberLanguagePreference = findPreference<Preference>("key_number_language") as ColorPreference
        changeLanguagePreference = findPreference<Preference>("key_change_language") as ColorPreference
        internalPackPreference = findPreference<Preference>("key_internal_pack") as ColorPreference
        deletePackPreference = findPreference<Preference>("key_delete") as ColorPreference
        detailPreference = findPreference<Preference>("key_check_detail") as ColorPreference
        encodeListCategory = findPreference<Preference>("key_language_list") as ColorPreferenceCategory

        patchPreference.onPreferenceClickListener = this
        optionPreference.onPreferenceChangeListener = this
        channelPreference.onPreferenceChangeListener = this
        numberLanguagePreference.onPreferenceClickListener = this
        changeLanguagePreference.onPreferenceClickListener = this
        internalPackPreference.onPreferenceClickListener = this
        deletePackPreference.onPreferenceClickListener = this
        detailPreference.onPreferenceClickListener = this
        loadSavedOptions()
    }

    private fun loadSavedOptions() {
        val sharedPreferences =
            context?.getSharedPreferences("com.coloros.uxdesign_preferences", Context.MODE_PRIVATE)
        // When nothing is stored, the defaults are "4" for auto download and "1" for channel mode.
        val autoDownload =
            sharedPreferences?.getString(context?.getString(R.string.key_auto_download), "4")
        optionPreference.value = autoDownload
        val optionIndex = optionPreference.findIndexOfValue(autoDownload)
        optionPreference.setAssignment(optionPreference.entryValues[optionIndex])

        val channelMode =
            sharedPreferences?.getString(context?.getString(R.string.key_channel_mode), "1")
        channelPreference.value = channelMode
        val channelIndex = channelPreference.findIndexOfValue(channelMode)
        // The channel label is set only when the stored value matches one of the entry values.
        if (channelIndex != -1) {
            channelPreference.setAssignment(channelPreference.entryValues[channelIndex])
        }
    }

    /**
     * The category is cleared first so that repeated calls (each onResume, and each NEED_TO_UPDATE
     * on mNewCodeState) do not add duplicate entries. Each code becomes a preference whose title
     * and key are the code itself.
     */
    private fun populateEncodeList() {
        encodeListCategory.removeAll()
        LanguageDataUtils.INSTANCE.getNewLanguageList(context!!)?.forEach {
            // kea_CV is served by its own preference entry
            if (it == "kea_CV") {
                return@forEach
            }
            val preference = ColorPreference(context)
            preference.title = it
            preference.key = it
            preference.onPreferenceClickListener = this
            encodeListCategory.addPreference(preference)
        }
    }

    private fun bindStateToPreference(
        state: LiveData<UpdateState>,
        preference: ColorPreference
    ) {
        // The observer follows the fragment's lifecycle and ignores null values. Each state maps
        // to one assignment string on the given preference.
        state.observe(this, Observer {
            it?.let {
                when (it) {
                    UpdateState.NO_NETWORK -> {
                        preference.setAssignment((getString(R.string.no_network)))
                    }
                    UpdateState.CHECK_START -> {
                        preference.setAssignment(getString(R.string.checking))
                    }
                    // Both download and update phases show the same "updating" text.
                    UpdateState.DOWNLOAD_START -> {
                        preference.setAssignment(getString(R.string.updating))
                    }
                    UpdateState.UPDATE_START -> {
                        preference.setAssignment(getString(R.string.updating))
                    }
                    // A finish on any bound state also refreshes the patch entry's summary with
                    // the latest publish time.
                    UpdateState.UPDATE_FINISH -> {
                        preference.setAssignment(getString(R.string.download_done))
                        patchPreference.summary = LanguageDataUtils.INSTANCE.getLatestPublishTime()
                    }
                    UpdateState.NEED_TO_UPDATE -> {
                        if (state == viewModel.mNewCodeState) {
                            populateEncodeList()
                        } else {
                            preference.setAssignment(getString(R.string.update_now))
                        }
                    }
                    UpdateState.NEW_VERSION -> {
                        preference.setAssignment(getString(R.string.already_new_version))
                    }
                    UpdateState.DOWNLOAD_FAIL -> {
                        preference.setAssignment(getString(R.string.download_failed))
                    }
                    UpdateState.NO_RESOURCE -> {
                        preference.setAssignment(getString(R.string.no_resource))
                    }
                }
            }
        })
    }

    /**
     * Every resume restarts the no-network animation and rebuilds the language list from the
     * current data.
     */
    override fun onResume() {
        super.onResume()
        resumeNoNetworkAnimation()
        populateEncodeList()
    }

    /**
     * The animation is restarted only while the image is visible. Calling stop before start makes
     * it play again from the beginning.
     */
    private fun resumeNoNetworkAnimation() {
        if (noNetworkImage.visibility != View.VISIBLE) {
            return
        }
        val drawable = noNetworkImage.drawable
        if (drawable is AnimatedVectorDrawable) {
            drawable.stop()
            drawable.start()
        }
    }


    /**
     * The state is checked again because the dialog's confirm button may be pressed after the
     * state has changed.
     */
    private fun startPatchDownload() {
        if (viewModel.mPatchState.value == UpdateState.NEED_TO_UPDATE) {
            viewModel.downloadPatchPack()
        } else {
            UxLogger.Companion.logDebug("LanguageUpdate", "no need to downloadPatchPack")
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must pick a button.
     * Cancel only closes it, and update starts the patch download.
     */
    private fun buildRemindDialog() {
        remindDialog = ColorAlertDialog.Builder(context!!)
            .setTitle(R.string.message_data_remind)
            .setNegativeButton(android.R.string.cancel, NoOpClickListener)
            .setPositiveButton(R.string.text_update) { _, _ -> startPatchDownload() }
            .setCancelable(false)
            .create()
    }

    /**
     * A shared listener that does nothing, used for the dialog's cancel button.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }
}
