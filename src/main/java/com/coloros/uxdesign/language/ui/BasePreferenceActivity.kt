/*
 * Shows one preference fragment in a layout with an immersive status bar. In onCreate it sets the
 * content view, then reuses the fragment already in the container or gets a new one from the
 * subclass's createFragment, and commits it to that container.
 */
package com.coloros.uxdesign.language.ui

import android.os.Bundle
import com.coloros.uxdesign.R
import com.coloros.uxdesign.common.ui.UxBaseActivity
import com.coloros.uxdesign.personal.util.StatusBarHelper

abstract class BasePreferenceActivity : UxBaseActivity() {
    private lateinit var mFragment: BasePreferenceFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        StatusBarHelper.INSTANCE.applyImmersiveStatusBar(this)
        // After the activity is recreated, the fragment manager already holds the fragment, so it
        // is reused rather than built again.
        mFragment = if (supportFragmentManager.findFragmentById(getFragmentContainerId()) != null) {
            supportFragmentManager.findFragmentById(getFragmentContainerId()) as BasePreferenceFragment
        } else {
            createFragment()
        }

        supportFragmentManager
            .beginTransaction()
            .replace(getFragmentContainerId(), mFragment)
            .commit()
    }

    abstract fun createFragment(): BasePreferenceFragment

    open fun getLayoutId(): Int {
        return R.layout.activity_base_preference
    }

    open fun getFragmentContainerId(): Int {
        return R.id.fragment_container
    }
}
