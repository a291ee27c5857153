/*
 * Reads a ROM version number by calling a static method through reflection, and returns 0 when the
 * class or method is absent or the call fails.
 */
package com.coloros.uxdesign.personal.util

import android.util.Log

object RomVersionUtil {

    val romVersionCode: Int
        get() {
            var version = 0
            try {
                val buildExJarCls = Class.forName("com.calvofen.os.ColorBuild")
                if (buildExJarCls == null) {
                    return 0
                } else {
                    val func = buildExJarCls.getDeclaredMethod("getColorOSVERSION")
                    // For a static method the receiver argument is ignored, so passing the Class
                    // object works.
                    val obj = func.invoke(buildExJarCls)
                    // A result that is not an Int throws here and is caught, leaving version at 0.
                    version = obj as Int
                }
            } catch (e: Exception) {
                Log.e("RomVersionUtil", "getRomVersionCode failed. error = " + e.message)
            }

            return version
        }
}
