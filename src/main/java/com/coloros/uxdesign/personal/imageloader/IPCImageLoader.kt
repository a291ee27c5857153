/*
 * Loads a card image from another app's content provider, using the cardType parsed from the url.
 * load checks that type, reports any cached drawable, gets the setting bundle for the type, and
 * then runs loadDrawableFrom in a GlobalScope coroutine. It caches the result and posts onSuccess
 * to the main thread. loadDrawableFrom asks the provider for the image, then either decodes a
 * returned file uri or reads a resource id from the provider's package.
 */
package com.coloros.uxdesign.personal.imageloader

import android.content.ContentProviderClient
import android.content.pm.ProviderInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.coloros.uxdesign.MyApplication
import com.coloros.uxdesign.common.UxLogger
import com.coloros.uxdesign.personal.SettingPicHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IPCImageLoader : ImageLoader {

    companion object {
        private var tag = "IPCImageLoader"
    }

    override fun load(url: String?, callback: ImageLoadCallback?) {
        var type = ImageUrlParser.getCardType(url)
        if (TextUtils.isEmpty(type)) {
            callback?.onError(Throwable("image url type is null"))
            return
        }

        // A cached drawable goes to onLoaded at once, but the method does not return here. The
        // provider is still queried, and onSuccess follows with a fresh result.
        if (ImageCache.getInstance().contains(url)) {
            callback?.onLoaded(ImageCache.getInstance().get(url))
        }

        // A cardType that is not a decimal integer throws NumberFormatException here instead of
        // reaching onError.
        val intType = type!!.toInt()
        val bundle = SettingPicHelper.Companion.getInstance()!!.getSettingPic(intType)
        if (bundle == null) {
            callback?.onError(Throwable("get bundle by type is null"))
            return
        }

        // The provider call and bitmap decoding run off the main thread, and only the callback is
        // posted back through a main-looper Handler. A null drawable is also cached and delivered.
        GlobalScope.launch {
            val drawable = bundle?.let { loadDrawableFrom(type = intType, bundle = it) }
            ImageCache.getInstance().put(url, drawable)
            Handler(Looper.getMainLooper()).post {
                callback?.onSuccess(drawable)
            }
        }
    }

    private fun loadDrawableFrom(type: Int, bundle: Bundle): Drawable? {
        var drawable: Drawable? = null
        var contentProviderClient: ContentProviderClient? = null
        try {
            // The authority comes from the bundle's string first. When that is empty, it comes
            // from the ProviderInfo parcelable in the same bundle.
            var authority = bundle.getString("com.calvofen.settings.authority")
            if (TextUtils.isEmpty(authority)) {
                UxLogger.Companion.logDebug(tag, "KEY_IMAGE_AUTHORITY authority is empty")
                val providerInfo = bundle.getParcelable<Parcelable>("com.calvofen.settings.dynamic_image_provider") as ProviderInfo
                authority = providerInfo.authority
            }
            contentProviderClient =
                MyApplication.Companion.getInstance().contentResolver.acquireContentProviderClient(authority!!) ?: return null

            // The provider looks up the image by the setting key of this card type
            val queryFrom = Bundle()
            val settingKey = SettingPicHelper.Companion.getInstance()!!.getSettingKey(type)
            queryFrom.putString("com.android.settings.keyhint", settingKey)
            // If the provider returns no result bundle, this throws and is caught below, so the
            // method returns null.
            val resultBundle = contentProviderClient.call("getDynamicImage", null, queryFrom)!!

            val uriString = resultBundle.getString("com.calvofen.settings.dynamic_image_uri")
            if (!TextUtils.isEmpty(uriString)) {
                UxLogger.Companion.logDebug(tag, "$settingKey: uriString: $uriString")
                val parcelFileDescriptor = contentProviderClient.openFile(Uri.parse(uriString), "r")
                val bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor!!.fileDescriptor)
                drawable = bitmap?.let { BitmapDrawable(it) }
                parcelFileDescriptor.close()
            } else {

                UxLogger.Companion.logDebug(tag, "$settingKey uri is empty")

                // With no uri, the result's image id is loaded as a drawable resource of the
                // provider's package. getInt gives 0 when the id is absent.
                val resId = resultBundle.getInt("com.calvofen.settings.dynamic_image_id")
                val packageManager = MyApplication.Companion.getInstance().packageManager

                val providerInfo = bundle.getParcelable<ProviderInfo>("com.calvofen.settings.dynamic_image_provider")

                drawable = packageManager.getDrawable(providerInfo!!.packageName, resId, providerInfo.applicationInfo)
            }
        } catch (e: Exception) {
            UxLogger.Companion.logDebug(tag, "OsDynamicStylePreviewCardDto: $type getDrawable error: ${Log.getStackTraceString(e)}")
        } finally {
            contentProviderClient?.close()
        }
        return drawable
    }
}
