/*
 * Keeps the screen dimensions in process-wide state. initScreenParam must run before longSide and
 * shortSide are read, because they stay 0 until then.
 */
package com.coloros.uxdesign.personal.util

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import com.coloros.uxdesign.common.UxLogger

object PhoneParamsUtils {
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    var longSide: Int = 0
        private set
    var shortSide: Int = 0
        private set
    @Suppress("unused")
    private var density: Float = 0.toFloat()

    fun initScreenParam(context: Context) {
        // The screen is measured again only while unset or while width exceeds height, so a
        // portrait reading, once stored, is kept.
        if (screenWidth == 0 || screenHeight == 0 || screenWidth > screenHeight) {
            val dm = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(dm)
            density = dm.density
            screenWidth = dm.widthPixels
            screenHeight = dm.heightPixels
        }
        // max and min always order the sides, so in practice only zero values trigger a new read.
        if (shortSide == 0 || longSide == 0 || shortSide > longSide) {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            try {
                val point = Point()
                display.getRealSize(point)
                // For a real size of 1080 by 2400 in either orientation, longSide becomes 2400 and
                // shortSide 1080.
                longSide = Math.max(point.x, point.y)
                shortSide = Math.min(point.x, point.y)
            } catch (e: Exception) {
                UxLogger.Companion.logWarning(TAG, "initScreenParam, e = $e")
                longSide = Math.max(display.width, display.height)
                shortSide = Math.min(display.width, display.height)
            }

            UxLogger.Companion.logDebug(TAG, "screen is: $longSide" + "x" + shortSide)
        }
    }

    private const val TAG = "PhoneParamsUtils"

}
