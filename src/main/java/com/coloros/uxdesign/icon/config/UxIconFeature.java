/*
 * Holds a process-wide on/off switch for the UX icon feature, false until set. Toggle only
 * forwards to the static accessors; syncWithFeatureManager sets the switch from whether
 * OplusFeatureConfigManager reports "oplus.software.uxicon_exp", so the value stays unchanged
 * until that is called.
 */
package com.coloros.uxdesign.icon.config;

import com.oplus.content.OplusFeatureConfigManager;

public final class UxIconFeature {
    private static boolean enabled = false;

    public static final Toggle toggle = new Toggle();

    public static final class Toggle {
        public final void setEnabled(boolean value) {
            UxIconFeature.setEnabled(value);
        }

        public final boolean isEnabled() {
            return UxIconFeature.isEnabled();
        }

        private Toggle() {}

        public final void syncWithFeatureManager() {
            OplusFeatureConfigManager featureManager = OplusFeatureConfigManager.getInstance();
            setEnabled(featureManager.hasFeature("oplus.software.uxicon_exp"));
        }
    }

    public static final void setEnabled(boolean value) {
        enabled = value;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

}
