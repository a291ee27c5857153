/*
 * Supplies card images from app resources and system helpers, chosen by the numeric cardType in
 * the url. Types 10 and 11 return bundled drawables synchronously through onLoaded. Type 1 loads
 * the wallpaper on the calling thread and posts it via DrawableDelivery, and type 0 loads the
 * launcher image in a coroutine. Other types produce no callback.
 */
package com.coloros.uxdesign.personal.imageloader

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.coloros.settingstileinjector.base.ViewUtils
import com.coloros.uxdesign.MyApplication
import com.coloros.uxdesign.R
import com.coloros.uxdesign.personal.util.ActionChecker
import com.coloros.uxdesign.personal.util.PersonalViewHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LocalImageLoader : ImageLoader {

    override fun load(url: String?, callback: ImageLoadCallback?) {
        val type = ImageUrlParser.getCardType(url)
        if (TextUtils.isEmpty(type)) {
            callback?.onError(Throwable("parse type error"))
            return
        }

        // A cache hit only adds an early onLoaded; the type switch below still runs.
        if (ImageCache.getInstance().contains(url)) {
            if (null != callback) {
                callback.onLoaded(ImageCache.getInstance().get(url))
            }
        }

        when (type!!.toInt()) {
            11 -> {
                callback?.onLoaded(getVideoRingtoneDrawable())
            }
            10 -> {
                callback?.onLoaded(getCreateRingDrawable())
            }
            1 -> {
                val drawable = ActionChecker.instance.loadWallpaperDrawable()
                // The wallpaper is cached, then delivered through onSuccess on the main thread
                // even when the caller is already there.
                ImageCache.getInstance().put(url, drawable)
                Handler(Looper.getMainLooper()).post(
                    DrawableDelivery(
                        callback, drawable
                    )
                )
            }
            0 -> {
                loadThemeDrawable(url, callback)
            }
            else -> {
            }
        }
    }

    private fun getVideoRingtoneDrawable(): Drawable? {
        val drawable = MyApplication.Companion.getInstance().getDrawable(R.drawable.new_personalized_video_ringtones)
        // In night mode the drawable's colors are scaled by 0.7.
        if (PersonalViewHelper.INSTANCE.isNightMode()) {
            ViewUtils.applyColorScale(drawable, 0.7f)
        }
        return drawable
    }

    private fun getCreateRingDrawable(): Drawable? {
        return if (PersonalViewHelper.INSTANCE.isNightMode()) MyApplication.Companion.getInstance().getDrawable(R.drawable.oplus_create_ring_dark)
        else MyApplication.Companion.getInstance().getDrawable(R.drawable.oplus_create_ring_normal)
    }


    private fun loadThemeDrawable(url: String?, callback: ImageLoadCallback?) {
        GlobalScope.launch {
            val drawableTemp = ActionChecker.instance.loadLauncherBitmap()
            ImageCache.getInstance().put(url, drawableTemp)
            Handler(Looper.getMainLooper()).post {
                // onSuccess reads the drawable back from the cache by url rather than passing
                // drawableTemp directly.
                callback?.onSuccess(ImageCache.getInstance().get(url))
            }
        }
    }
}
