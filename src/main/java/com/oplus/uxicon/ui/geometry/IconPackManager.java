/*
 * Holds the icon-style resource tables read once from IconResourceUtils when the singleton is
 * built: icon ids, names and titles, plus foreground ids, descriptions and aliases when art is
 * supported. Callers map between ids and list positions with indexOfIcon and getIconIdAt, and
 * fetch per-position text. Most accessors return -1, null or an empty string for out-of-range
 * positions, while getTitle, getSubtitle, getDefaultIconId and getLastIconId index without checks.
 * The tables are not reloaded after construction.
 */
package com.oplus.uxicon.ui.geometry;

import android.content.Context;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.uxicon.data.IconResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IconPackManager {
    private static final String KEY_ART_STATE = "art_off";
    private static volatile IconPackManager instance;
    /**
     * Dereferenced only in loadResources, which runs inside the constructor while the caller still
     * holds the context.
     */
    private WeakReference<Context> contextRef;
    private ArrayList<Integer> foregroundIds;
    private ArrayList<Integer> iconIds = new ArrayList<>();

    private String[] iconNames;
    private String[] descriptions;
    private String[] titles;
    private String[] aliases;
    private int typeNone = 0;
    private int typeDefault = 1;
    private int typeCommon = 2;

    private IconPackManager(Context context) {
        contextRef = new WeakReference<>(context);
        loadResources();
    }

    private void loadResources() {
        foregroundIds = new ArrayList<>();
        // A null array leaves iconIds empty; getDefaultIconId needs at least two entries and
        // getLastIconId at least one.
        int[] ids = IconResourceUtils.getIconIds(contextRef.get().getResources());
        if (ids != null) {
            for (int i = 0; i < ids.length; ++i) {
                int fid = ids[i];
                iconIds.add(fid);
            }
        }

        boolean isExpVersion = OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.uxicon_exp");
        iconNames = IconResourceUtils.getIconNames(contextRef.get().getResources(), isExpVersion);
        titles = IconResourceUtils.getTitles(contextRef.get().getResources());

        // Without art support, foregroundIds stays empty and descriptions and aliases stay null,
        // so indexOfForeground returns -1, getIconDescription returns null and getIconAlias
        // returns an empty string.
        if (IconResourceUtils.isArtSupported(contextRef.get())) {
            int[] f = IconResourceUtils.getForegroundIds(contextRef.get().getResources());
            if (f != null) {
                for (int j = 0; j < f.length; ++j) {
                    int fgid = f[j];
                    foregroundIds.add(fgid);
                }
            }
            descriptions = IconResourceUtils.getDescriptions(contextRef.get().getResources());
            aliases = IconResourceUtils.getAliases(contextRef.get().getResources());
        }
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static IconPackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IconPackManager.class) {
                if (instance == null) {
                    instance = new IconPackManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < iconIds.size();
    }

    public int getTypeNone() {
        return typeNone;
    }

    public int getTypeDefault() {
        return typeDefault;
    }

    public int getTypeCommon() {
        return typeCommon;
    }

    public String getArtOffKey() {
        return KEY_ART_STATE;
    }

    public int indexOfIcon(int iconId) {
        return iconIds.indexOf(iconId);
    }

    public int indexOfForeground(int foregroundId) {
        if (foregroundIds != null) {
            return foregroundIds.indexOf(foregroundId);
        }
        return -1;
    }

    /**
     * One less than the number of ids: six loaded ids report 5.
     */
    public int getIconCount() {
        return iconIds.size() - 1;
    }

    public int getLastIconId() {
        int lastIndex = iconIds.size() - 1;
        return iconIds.get(lastIndex);
    }

    public int getDefaultIconId() {
        return iconIds.get(1);
    }

    public String getIconName(int index) {
        if (index < 0 || index >= iconNames.length) return null;
        return iconNames[index];
    }

    /**
     * null means descriptions were never loaded; an empty string means the index is out of range.
     */
    public String getIconDescription(int index) {
        if (descriptions == null) {
            return null;
        }
        if (index < 0 || index >= descriptions.length) {
            return "";
        }
        return descriptions[index];
    }

    public int getIconIdAt(int index) {
        if (index < 0 || index >= iconIds.size()) return -1;
        return iconIds.get(index);
    }

    public String getTitle() {
        return titles[0];
    }

    public String getSubtitle() {
        return titles[1];
    }

    /**
     * With four titles, indexes 0 to 2 are accepted, and index 0 returns the same string as
     * getSubtitle.
     */
    public String getTitleAt(int index) {
        // titles[0] is the main title, so entries are offset by one
        if (index < 0 || index + 1 >= titles.length) return "";
        return titles[index + 1];
    }

    public String getIconAlias(int index) {
        if (aliases == null || index < 0 || index >= aliases.length) {
            return "";
        }
        return aliases[index];
    }
}
