/*
 * Supplies the fingerprint animation style item in the personalization category. Its title is a
 * string that the Settings app holds, looked up by name, and its view is an inflated image layout
 * whose icon shows the chosen animation. applyAnimStyle reads the style key from secure settings,
 * maps it through AnimStyleMap to a drawable and dims it in night mode. Tapping the item opens the
 * Settings fingerprint animation style screen. Two static helpers work out once whether the device
 * has fingerprint support and whether it is optical, then keep the answer in static fields.
 */
package com.coloros.tileitems;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coloros.settingstileinjector.resources.ResourceIds.FontLayoutIds;
import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.settingstileinjector.base.ViewUtils;
import com.oplus.content.OplusFeatureConfigManager;

public class FingerprintItemController extends ItemController {

    /**
     * Null until isOpticalFingerprint first runs with a non-null context, then cached for the life
     * of the class.
     */
    private static Boolean opticalFingerprint;
    /**
     * Cached answer of hasFingerprintFeature; null means the package manager has not been asked
     * yet.
     */
    private static Boolean fingerprintSupported;
    @Override
    public String getCategoryKey() {
      return "com.calvofen.settings.category.ia.personalization";
    }

    @Override
    public String getItemKey() {
      return "preference_fingerprint_style";
    }

    @Override
    public String getItemTitle(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no such string exists, and getString then throws
        // Resources.NotFoundException.
        final int resId = res.getIdentifier("fingerprint_style", "string", "com.android.settings");

        Log.d("FingerprintItemController", "getItemTitle, resId = " + resId);

        return res.getString(resId);
    }

    @Override
    public View createView(Context context, ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(FontLayoutIds.top_image_view, root);

        ImageView imgView = itemView.findViewById(android.R.id.icon);
        ViewUtils.applyIconLayout(imgView, context, getOrder());

        applyAnimStyle(context, imgView);

        return itemView;
    }

    @Override
    public int getOrder() {
        return 80;
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent("oppo.intent.settings.FINGERPRINT_ANIM_STYLE");
        intent.setPackage("com.android.settings");
        return intent;
    }

    public void applyAnimStyle(Context context, ImageView imgView) {
        String fingerprintStyleKey = Settings.Secure.getString(context.getContentResolver(),
              "optical_fp_anim_style");

        Log.d("FingerprintItemController", "fingerprintStyleKey = " + fingerprintStyleKey);

        // A null or empty setting falls back to anim_6 as the default key.
        if (TextUtils.isEmpty(fingerprintStyleKey)) {
            fingerprintStyleKey = "anim_6";
        }

        Integer resId = AnimStyleMap.animStyles.get(fingerprintStyleKey);
        // A key missing from AnimStyleMap gives null here, so the image view is left as inflated.
        if (resId != null && resId > 0) {
            Drawable drawable = context.getDrawable(resId);

            boolean drawMode = ViewUtils.isNightMode(context);
            Log.d("FingerprintItemController", "drakMode = " + drawMode);
            if (drawMode) {
                // Night mode dims the drawable with a 0.7 color scale before it is set on the
                // view.
                ViewUtils.applyColorScale(drawable, 0.7f);
            }

            imgView.setImageDrawable(drawable);
        }
    }

    private static boolean hasFingerprintFeature(Context context) {
        if (context != null) {
            // Checked only once, and later calls return the cached answer whatever context they
            // pass. Either the vendor feature or the standard fingerprint feature counts as
            // support.
            if (fingerprintSupported == null) {
                PackageManager pm = context.getPackageManager();
                fingerprintSupported = pm.hasSystemFeature("oppo.fingerprint.support")
                  || pm.hasSystemFeature("android.hardware.fingerprint");
            }

            return fingerprintSupported;
        }

        return false;
    }

    public static boolean isOpticalFingerprint(Context context) {
      if (opticalFingerprint == null) {
            // Without a context nothing is cached, so a later call that has a context still runs
            // the check.
            if (context == null) {
                return false;
            }

            // Optical only if the config flag is on and fingerprint support exists; the && skips
            // the package manager query when the flag is off.
            opticalFingerprint = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.fingeprint_optical_enabled")
              && hasFingerprintFeature(context);

            Log.d("FingerprintItemController", "isOpticalFingerPrint: " + opticalFingerprint);
        }

        return opticalFingerprint;
    }
}
