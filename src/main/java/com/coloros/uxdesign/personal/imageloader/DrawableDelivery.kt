/*
 * Runnable that passes a stored drawable, possibly null, to an optional callback's onSuccess.
 */
package com.coloros.uxdesign.personal.imageloader

import android.graphics.drawable.Drawable

internal class DrawableDelivery(private val callback: ImageLoadCallback?, private val drawable: Drawable?) : Runnable {
    override fun run() {
        callback?.onSuccess(drawable)
    }
}
