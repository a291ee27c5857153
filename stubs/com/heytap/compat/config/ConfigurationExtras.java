// Stand-in for the vendor fields a system Configuration carries beyond the stock ones (the icon
// theme flag and the theme change counter). Configuration is final here, so the fields are kept
// beside each Configuration object (by identity, not holding it alive).
package com.heytap.compat.config;

import android.content.res.Configuration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ConfigurationExtras {
    private static final List<ConfigurationExtras> ALL = new ArrayList<>();

    private final WeakReference<Configuration> owner;
    public long themeFlag;
    public int themeChangeCount;
    /** The material (theme) colour, see com.calvofen.inner.content.res.ConfigurationWrapper. */
    public long materialColor;

    private ConfigurationExtras(Configuration owner) {
        this.owner = new WeakReference<>(owner);
    }

    public static synchronized ConfigurationExtras of(Configuration configuration) {
        for (Iterator<ConfigurationExtras> it = ALL.iterator(); it.hasNext(); ) {
            ConfigurationExtras extras = it.next();
            Configuration c = extras.owner.get();
            if (c == null) {
                it.remove();
            } else if (c == configuration) {
                return extras;
            }
        }
        ConfigurationExtras extras = new ConfigurationExtras(configuration);
        ALL.add(extras);
        return extras;
    }

    /** A copy of the configuration that carries the same extras. */
    static synchronized Configuration copyOf(Configuration configuration) {
        Configuration copy = new Configuration(configuration);
        ConfigurationExtras from = of(configuration);
        ConfigurationExtras to = of(copy);
        to.themeFlag = from.themeFlag;
        to.themeChangeCount = from.themeChangeCount;
        to.materialColor = from.materialColor;
        return copy;
    }
}
