/*
 * Picks an image loader from the schema parsed out of a keyword and passes the keyword and
 * callback on to it. A missing or unknown schema is reported through callback.onError instead.
 */
package com.coloros.uxdesign.personal.imageloader;

import android.text.TextUtils;

public final class ImageLoaderRouter {

    private ImageLoaderRouter() {
    }

    public static final ImageLoaderRouter instance = new ImageLoaderRouter();

    public final void route(String keyWord, ImageLoadCallback callback) {
        String schema = ImageUrlParser.INSTANCE.getSchema(keyWord);
        if (TextUtils.isEmpty(schema)) {
            callback.onError(new Throwable("parse url schema failed"));
            return;
        }
        // Only "local" and "rpc" map to loaders, and each call creates a fresh one; any other
        // schema leaves this null and falls to the error below.
        ImageLoader imageLoader = null;
        if ("local".equals(schema)) {
            imageLoader = new LocalImageLoader();
        } else if ("rpc".equals(schema)){
            imageLoader = new IPCImageLoader();
        }
        if (imageLoader == null) {
            callback.onError(new Throwable("unsupported url schema"));
            return;
        }
        imageLoader.load(keyWord, callback);
    }

}
