// Stand-in for the vendor feature-configuration service: here a vendor feature is a system
// feature of the same name, as the package manager reports it.
package com.oplus.content;

import android.app.ActivityThread;
import android.app.Application;

public final class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    private OplusFeatureConfigManager() {
    }

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Application app = ActivityThread.currentApplication();
        return app != null && app.getPackageManager().hasSystemFeature(name);
    }
}
