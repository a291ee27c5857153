// Stand-in for the system Settings app's entrance API: adds and removes an app's entrance in
// Settings. Here it records the entrances it is given (readable through getEntrances()).
package com.android.settings.entrance;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SettingsEntranceHelper {
    private static final List<SettingsEntrance> ENTRANCES = new ArrayList<>();

    private SettingsEntranceHelper() {
    }

    /** Returns the Uri of the stored entrance. */
    public static synchronized Uri addSettingsEntrance(Context context, SettingsEntrance entrance) {
        ENTRANCES.add(entrance);
        return Uri.parse("content://com.android.settings.entrance/" + entrance.key);
    }

    /** Removes every entrance of the package; returns how many were removed. */
    public static synchronized int removeSettingsEntrance(Context context, String packageName) {
        int count = 0;
        for (Iterator<SettingsEntrance> it = ENTRANCES.iterator(); it.hasNext(); ) {
            if (it.next().packageName.equals(packageName)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    public static synchronized List<SettingsEntrance> getEntrances() {
        return new ArrayList<>(ENTRANCES);
    }
}
