// Stand-in for the vendor framework's Configuration wrapper, reached only by reflection: the
// material (theme) colour a Configuration carries. It is kept beside the Configuration in
// ConfigurationExtras, so a configuration pushed through ConfigurationHelper keeps it.
package com.calvofen.inner.content.res;

import android.content.res.Configuration;

import com.heytap.compat.config.ConfigurationExtras;

public class ConfigurationWrapper {
    public ConfigurationWrapper() {
    }

    public static Long getMaterialColor(Configuration configuration) {
        return ConfigurationExtras.of(configuration).materialColor;
    }

    public static void setMaterialColor(Configuration configuration, long materialColor) {
        ConfigurationExtras.of(configuration).materialColor = materialColor;
    }
}
