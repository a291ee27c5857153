/*
 * Holds the two provider content URIs, one for download records and one for resource records,
 * parsed once when the class loads. Callers reach them only through the Companion getters; the
 * marker constructor just delegates to the private one.
 */
package com.coloros.uxcenter.data;

import kotlin.jvm.internal.DefaultConstructorMarker;


import android.net.Uri;

public final class DataConstants {
    public static final Companion Companion = new Companion(null);
    private static final Uri downloadInfoUri = Uri.parse("content://com.coloros.uxdesign.provider.resourceinfoprovider/DownloadInfo");
    private static final Uri resourceInfoUri = Uri.parse("content://com.coloros.uxdesign.provider.resourceinfoprovider/ResourceInfo");

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Uri getResourceInfoUri() {
            return DataConstants.resourceInfoUri;
        }

        public final Uri getDownloadInfoUri() {
            return DataConstants.downloadInfoUri;
        }
    }
}
