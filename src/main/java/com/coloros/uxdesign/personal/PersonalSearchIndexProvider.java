package com.coloros.uxdesign.personal;

import android.content.ComponentName;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;

import com.coloros.settingstileinjector.base.ItemController;
import com.coloros.uxdesign.R;
import com.coloros.uxdesign.personal.tile.UxColorTileController;
import com.coloros.uxdesign.personal.util.ActionChecker;

/**
 * Supplies Settings search with raw rows only; XML resources and non-indexable keys are answered
 * with null.
 */
public class PersonalSearchIndexProvider extends SearchIndexablesProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryXmlResources(String[] strArr) {
        return null;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] strArr) {
        return null;
    }

    @Override
    public Cursor queryRawData(String[] strArr) {
        // Each row is an array sized to INDEXABLES_RAW_COLUMNS and filled by position: rank,
        // title, summary on, summary off, entries, keywords, screen title, class name, icon,
        // action, target package, target class, key, user id.
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        PersonalSearchIndexProvider personalSearchIndexProvider = this;
        personalSearchIndexProvider.addPersonalRow(cursor);
        personalSearchIndexProvider.addWallpaperRow(cursor);
        personalSearchIndexProvider.addSettingsTileRow(cursor);
        personalSearchIndexProvider.addRingtoneRow(cursor);
        // Rows appear in call order, and the ringtone row may be missing.
        return cursor;
    }

    private final void addPersonalRow(MatrixCursor matrixCursor) {
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        objArr[0] = Integer.valueOf(3);
        objArr[1] = getContext().getResources().getString(R.string.personalized_customization);
        objArr[2] = null;
        objArr[3] = null;
        objArr[4] = null;
        objArr[5] = null;
        objArr[6] = null;
        objArr[7] = PersonalActivity.class.getName();
        objArr[8] = Integer.valueOf(R.drawable.personal_icon);
        objArr[9] = "com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL";
        objArr[10] = getContext().getPackageName();
        objArr[11] = PersonalActivity.class.getName();
        objArr[12] = "uxdesign_personal_key";
        objArr[13] = Integer.valueOf(-1);
        matrixCursor.addRow(objArr);
    }

    private final void addWallpaperRow(MatrixCursor matrixCursor) {
        String str;
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        objArr[0] = Integer.valueOf(3);
        objArr[1] = getContext().getResources().getString(R.string.wallpaper_odd);
        objArr[2] = "ON";
        objArr[3] = null;
        objArr[4] = null;
        objArr[5] = null;
        // The screen title is a breadcrumb: the parent title, " > ", then this entry's title.
        objArr[6] = getContext().getResources().getString(R.string.personalized_customization) + " > " + getContext().getResources().getString(R.string.wallpaper_odd);
        objArr[7] = null;
        objArr[8] = Integer.valueOf(R.drawable.personal_icon);
        // Action and target package come from the same resolve check, so the landing action goes
        // with its own package and the fallback action with the live picker package.
        objArr[9] = ActionChecker.instance.canResolveAction("com.heytap.themestore.action.WALLPAPER_LANDING") ? "com.heytap.themestore.action.WALLPAPER_LANDING" : "com.calvofen.intent.action.SET_WALLPAPER_DETAILS";
        if (ActionChecker.instance.canResolveAction("com.heytap.themestore.action.WALLPAPER_LANDING")) {
            str = "com.heytap.themestore";
        } else {
            str = "com.android.wallpaper.livepicker";
        }
        objArr[10] = str;
        objArr[11] = null;
        objArr[12] = "uxdesign_wallpaper_key";
        objArr[13] = Integer.valueOf(-1);
        matrixCursor.addRow(objArr);
    }

    private final void addRingtoneRow(MatrixCursor matrixCursor) {
        Object[] objArr;
        // When shouldShowUxIcon is false, the cursor gets no ringtone row at all.
        if (ActionChecker.instance.shouldShowUxIcon()) {
            String str;
            String str2;
            // Without the dispatch action, the row falls back to this app's own personal-launch
            // action and package.
            if (ActionChecker.instance.canResolveAction("com.heytap.lab.DISPATCH")) {
                str = "com.heytap.lab.DISPATCH";
            } else {
                str = "com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL";
            }
            if (ActionChecker.instance.canResolveAction("com.heytap.lab.DISPATCH")) {
                str2 = "com.heytap.lab";
            } else {
                str2 = getContext().getPackageName();
            }
            objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
            objArr[0] = Integer.valueOf(3);
            objArr[1] = getContext().getResources().getString(R.string.creating_ringtones);
            objArr[2] = null;
            objArr[3] = null;
            objArr[4] = null;
            objArr[5] = null;
            objArr[6] = getContext().getResources().getString(R.string.personalized_customization) + " > " + getContext().getResources().getString(R.string.creating_ringtones);
            objArr[7] = null;
            objArr[8] = Integer.valueOf(R.drawable.personal_icon);
            objArr[9] = str;
            objArr[10] = str2;
            objArr[11] = null;
            objArr[12] = "uxdesign_ringtone_key";
            objArr[13] = Integer.valueOf(-1);
            matrixCursor.addRow(objArr);
        }
    }

    private final void addSettingsTileRow(MatrixCursor matrixCursor) {
        ItemController uxColorTileController = new UxColorTileController();
        String itemTitle = uxColorTileController.getItemTitle(getContext());
        String itemKey = uxColorTileController.getItemKey();
        ComponentName component = uxColorTileController.createIntent().getComponent();
        Object[] objArr = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        objArr[0] = Integer.valueOf(3);
        objArr[1] = itemTitle;
        objArr[2] = null;
        objArr[3] = null;
        objArr[4] = null;
        objArr[5] = null;
        objArr[6] = getContext().getResources().getString(R.string.personalized_customization) + " > " + itemTitle;
        // A tile intent with no explicit component leaves the class slot null and takes the
        // package from the intent itself.
        objArr[7] = component != null ? component.getClassName() : null;
        objArr[8] = Integer.valueOf(R.drawable.personal_icon);
        objArr[9] = uxColorTileController.createIntent().getAction();
        objArr[10] = component != null ? component.getPackageName() : uxColorTileController.createIntent().getPackage();
        objArr[11] = null;
        objArr[12] = itemKey;
        objArr[13] = Integer.valueOf(-1);
        matrixCursor.addRow(objArr);
    }
}
