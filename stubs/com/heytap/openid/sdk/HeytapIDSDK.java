// Stand-in for the vendor OpenID SDK (com.heytap.openid.sdk.HeytapIDSDK): init and the device
// unique id, here the platform's ANDROID_ID.
package com.heytap.openid.sdk;

import android.content.Context;
import android.provider.Settings;

public final class HeytapIDSDK {
    private HeytapIDSDK() {
    }

    /** Nothing to set up: the id is read from the platform on each call. */
    public static void init(Context context) {
    }

    public static String getDUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
