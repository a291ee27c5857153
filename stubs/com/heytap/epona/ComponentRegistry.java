// Stand-in for the vendor IPC library's (epona) registry of components by name. Nothing in this
// app registers one, so every lookup misses.
package com.heytap.epona;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentRegistry {
    private static final Map<String, Component> COMPONENTS = new ConcurrentHashMap<>();

    private ComponentRegistry() {
    }

    public static Component findComponent(String name) {
        return name == null ? null : COMPONENTS.get(name);
    }
}
