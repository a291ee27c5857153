/*
 * On any broadcast, calls PackageRegistry.addPersonalEntrance for this package, then unregisters
 * the receiver held in the application's userUnlockedReceiver field.
 */
package com.coloros.uxdesign.personal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.coloros.uxdesign.MyApplication
import com.coloros.uxdesign.personal.util.PackageRegistry

class UserUnLockedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PackageRegistry.Companion.addPersonalEntrance(context.applicationContext, context.packageName)
        MyApplication.Companion.getInstance().unregisterReceiver((MyApplication.Companion.getInstance() as MyApplication).userUnlockedReceiver)
    }
}
