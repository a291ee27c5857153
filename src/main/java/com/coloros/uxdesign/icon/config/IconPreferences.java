/*
 * Process-wide wrapper over the private "ICON_CONFIG_PREFERENCE" SharedPreferences that stores
 * boolean flags and custom icon and foreground sizes. Callers reach the single instance through
 * factory.get, which creates it lazily from the first Context passed in; writes use apply, so they
 * return before the data reaches disk.
 */
package com.coloros.uxdesign.icon.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class IconPreferences {
	private SharedPreferences preferences;

    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
        	SharedPreferences.Editor putBoolean = editor.putBoolean(key, value);
        	if (putBoolean != null) {
    			putBoolean.apply();
    		}
		}
    }

    public final boolean getBoolean(String key) {
        // Keys that were never written read as false.
        return preferences.getBoolean(key, false);
    }

    public final void putCustomIconSize(int size) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
        	SharedPreferences.Editor putInt = editor.putInt("key_custom_icon_size", size);
        	if (putInt != null) {
				putInt.apply();
			}
		}
    }

    public final void putCustomForegroundSize(int size) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
        	SharedPreferences.Editor putInt = editor.putInt("key_custom_foreground_size", size);
        	if (putInt != null) {
				putInt.apply();
			}
		}
    }

    public final int getCustomIconSize() {
        // Reads 0 when no size has been stored.
        return preferences.getInt("key_custom_icon_size", 0);
    }

    public static final Provider factory = new Provider();

    public static final class Provider {
        public final IconPreferences get(Context context) {
            // Double-checked locking: the volatile instance field lets the unlocked read see a
            // fully built object, and the second check under the lock on this Provider stops two
            // threads from each creating one.
            IconPreferences instance = IconPreferences.getInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = IconPreferences.getInstance();
                    if (instance == null) {
                        // Only the first caller's Context is used; later calls ignore their
                        // argument and get the existing instance.
                        instance = new IconPreferences(context);
                        IconPreferences.setInstance(instance);
                    }
                }
            }

            return instance;
        }

        private Provider() {}
    }

    private IconPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ICON_CONFIG_PREFERENCE", Context.MODE_PRIVATE);
        preferences = sharedPreferences;
    }

    private static volatile IconPreferences instance = null;

    public static final void setInstance(IconPreferences iconPreferences) {
        instance = iconPreferences;
    }

    public static final IconPreferences getInstance() {
        return instance;
    }

}
