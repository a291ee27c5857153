// Stand-in for the vendor compat call that reads and pushes the system-wide Configuration.
// The pushed configuration (with its vendor extras, see ConfigurationExtras) is kept in this
// process, so a later getConfiguration() returns what was pushed.
package com.heytap.compat.config;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class ConfigurationHelper {
    private static Configuration pushed;

    private ConfigurationHelper() {
    }

    /** A copy of the current system configuration; changing it changes nothing until pushed. */
    public static synchronized Configuration getConfiguration() {
        return ConfigurationExtras.copyOf(pushed != null ? pushed : Resources.getSystem().getConfiguration());
    }

    public static synchronized void updateConfiguration(Configuration configuration) {
        pushed = ConfigurationExtras.copyOf(configuration);
    }
}
