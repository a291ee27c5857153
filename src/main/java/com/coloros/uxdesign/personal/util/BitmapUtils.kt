package com.coloros.uxdesign.personal.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Turns drawables and views into bitmaps for the card previews.
 */
object BitmapUtils {

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size, or
     * at the screen size when it has none. A null drawable gives null.
     */
    fun toBitmap(drawable: Drawable?, context: Context): Bitmap? {
        if (drawable == null) {
            return null
        }
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val metrics = context.resources.displayMetrics
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else metrics.widthPixels
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else metrics.heightPixels
        if (width <= 0 || height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        drawable.bounds = oldBounds
        return bitmap
    }

    /**
     * A snapshot of the view as it is laid out now; a view not yet laid out gives null.
     */
    fun captureView(view: View): Drawable? {
        if (view.width <= 0 || view.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDrawable(view.resources, bitmap)
    }
}
