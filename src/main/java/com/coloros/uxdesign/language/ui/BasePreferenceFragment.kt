/*
 * Base for preference screens that handle their own toolbar and status bar. onCreate applies dark
 * mode. onCreateView then sets the preference theme, makes the toolbar the action bar with the
 * subclass title and a back arrow, and pads the app bar below the translucent status bar.
 */
package com.coloros.uxdesign.language.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import color.support.design.widget.ColorAppBarLayout
import color.support.v7.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import com.calvofen.support.util.ColorDarkModeUtil
import com.coloros.uxdesign.R
import com.coloros.uxdesign.common.StatusBarUtils

abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    private var actionBarToolbar: Toolbar? = null

    abstract fun getTitle(): String

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        // Only the animator of the superclass's list is changed, and if the list has no animator
        // the calls are skipped.
        val view = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // Zero out the item animator's durations
        view.itemAnimator?.setAddDuration(0)
        view.itemAnimator?.setRemoveDuration(0)
        view.itemAnimator?.setMoveDuration(0)
        view.itemAnimator?.setChangeDuration(0)
        return view
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The theme is set before the superclass inflates the view, so the inflated layout picks
        // up its attributes.
        context?.setTheme(R.style.AppNoTitleTheme_Preference)

        val view = super.onCreateView(inflater, parent, savedInstanceState)
        val toolbar = view?.findViewById<View>(R.id.toolbar) as Toolbar
        toolbar?.title = getTitle()
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(toolbar)
        toolbar?.setNavigationIcon(R.drawable.color_back_arrow)
        // The back arrow finishes the host activity.
        toolbar?.setNavigationOnClickListener { activity!!.finish() }

        StatusBarUtils.companion.applyTranslucentStatusBar(appCompatActivity, context!!.getColor(R.color.navigation_bar_color), false)
        val layout = view.findViewById<View>(R.id.appBarLayout) as ColorAppBarLayout
        // Top padding equal to the status bar height keeps the app bar content below the
        // translucent status bar.
        layout.setPadding(0, StatusBarUtils.companion.getStatusBarHeight(context!!), 0, 0)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ColorDarkModeUtil.getInstance().applyDarkMode(context)
    }
}
