/*
 * Feeds the system settings search with raw index rows for the personalization screens.
 * queryRawData builds one MatrixCursor, and each private add method appends at most one row to it
 * in a fixed order: the main page, wallpaper, the tile controller's item, then ringtones. Every
 * row uses rank 3, the same icon and user id -1, and sets a target action and package. The
 * wallpaper and ringtone rows choose these by asking ActionChecker whether a preferred action can
 * be resolved. No XML resources or non-indexable keys are supplied.
 */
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

public class PersonalSearchIndexProvider extends SearchIndexablesProvider {
    @Override
    public boolean onCreate() {
        // Nothing is set up here; each query builds its rows fresh from the current context.
        return true;
    }

    @Override
    public Cursor queryXmlResources(String[] strArr) {
        // Returning null supplies no XML-based index entries, so every entry comes from
        // queryRawData.
        return null;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] strArr) {
        // Null here means no keys are reported as non-indexable.
        return null;
    }

    @Override
    public Cursor queryRawData(String[] strArr) {
        // Each row is an array sized to INDEXABLES_RAW_COLUMNS and filled by column index.
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        PersonalSearchIndexProvider personalSearchIndexProvider = this;
        // Rows are appended in call order; the ringtone row may be absent, so the cursor holds
        // three or four rows.
        personalSearchIndexProvider.addPersonalRow(cursor);
        personalSearchIndexProvider.addWallpaperRow(cursor);
        personalSearchIndexProvider.addSettingsTileRow(cursor);
        personalSearchIndexProvider.addRingtoneRow(cursor);
        return cursor;
    }

    /**
     * The only row that names a fixed class, PersonalActivity, in both the class-name and
     * target-class columns, and it launches that class through the app's own action and package
     * name.
     */
    private final void addPersonalRow(MatrixCursor matrixCursor) {
        Object[] row = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = Integer.valueOf(3);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = getContext().getResources().getString(R.string.personalized_customization);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_ON] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_OFF] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_ENTRIES] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = PersonalActivity.class.getName();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_ICON_RESID] = Integer.valueOf(R.drawable.personal_icon);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = "com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL";
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] = getContext().getPackageName();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS] = PersonalActivity.class.getName();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "uxdesign_personal_key";
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_USER_ID] = Integer.valueOf(-1);
        matrixCursor.addRow(row);
    }

    private final void addWallpaperRow(MatrixCursor matrixCursor) {
        String targetPackage;
        Object[] row = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = Integer.valueOf(3);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = getContext().getResources().getString(R.string.wallpaper_odd);
        // Only this row sets a summary-on text; the other rows leave both summaries null.
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_ON] = "ON";
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_OFF] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_ENTRIES] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = null;
        // The screen title is a breadcrumb, "personalization title > item title", built from two
        // string resources; the ringtone and tile rows follow the same pattern.
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getContext().getResources().getString(R.string.personalized_customization) + " > " + getContext().getResources().getString(R.string.wallpaper_odd);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_ICON_RESID] = Integer.valueOf(R.drawable.personal_icon);
        // Action and package come from two separate checks of the same action. If it resolves, the
        // row targets that action in its own package; otherwise it falls back to the other action
        // and package pair. Both checks must give the same answer for the pair to match.
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = ActionChecker.instance.canResolveAction("com.heytap.themestore.action.WALLPAPER_LANDING") ? "com.heytap.themestore.action.WALLPAPER_LANDING" : "com.calvofen.intent.action.SET_WALLPAPER_DETAILS";
        if (ActionChecker.instance.canResolveAction("com.heytap.themestore.action.WALLPAPER_LANDING")) {
            targetPackage = "com.heytap.themestore";
        } else {
            targetPackage = "com.android.wallpaper.livepicker";
        }
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] = targetPackage;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "uxdesign_wallpaper_key";
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_USER_ID] = Integer.valueOf(-1);
        matrixCursor.addRow(row);
    }

    private final void addRingtoneRow(MatrixCursor matrixCursor) {
        Object[] row;
        // When shouldShowUxIcon is false no row is added at all, so the cursor ends with three
        // rows.
        if (ActionChecker.instance.shouldShowUxIcon()) {
            String intentAction;
            String targetPackage;
            // As with wallpaper, one resolvable action decides both fields: the preferred action
            // with its package, or else this app's own launch action with this app's package name.
            if (ActionChecker.instance.canResolveAction("com.heytap.lab.DISPATCH")) {
                intentAction = "com.heytap.lab.DISPATCH";
            } else {
                intentAction = "com.coloros.uxdesign.personal.ACTION_LAUNCH_PERSONAL";
            }
            if (ActionChecker.instance.canResolveAction("com.heytap.lab.DISPATCH")) {
                targetPackage = "com.heytap.lab";
            } else {
                targetPackage = getContext().getPackageName();
            }
            row = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = Integer.valueOf(3);
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = getContext().getResources().getString(R.string.creating_ringtones);
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_ON] = null;
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_OFF] = null;
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_ENTRIES] = null;
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = null;
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getContext().getResources().getString(R.string.personalized_customization) + " > " + getContext().getResources().getString(R.string.creating_ringtones);
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = null;
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_ICON_RESID] = Integer.valueOf(R.drawable.personal_icon);
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = intentAction;
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] = targetPackage;
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS] = null;
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "uxdesign_ringtone_key";
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_USER_ID] = Integer.valueOf(-1);
            matrixCursor.addRow(row);
        }
    }

    private final void addSettingsTileRow(MatrixCursor matrixCursor) {
        // The title, key and intent come from the tile controller, so this row follows whatever
        // that controller reports rather than fixed strings.
        ItemController uxColorTileController = new UxColorTileController();
        String itemTitle = uxColorTileController.getItemTitle(getContext());
        String itemKey = uxColorTileController.getItemKey();
        // createIntent is called up to three times in this method, and each call's result is read
        // separately.
        ComponentName component = uxColorTileController.createIntent().getComponent();
        Object[] row = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_RANK] = Integer.valueOf(3);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = itemTitle;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_ON] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_OFF] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_ENTRIES] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = getContext().getResources().getString(R.string.personalized_customization) + " > " + itemTitle;
        // When the intent names a component, its class and package fill the row. Otherwise the
        // class stays null and the package falls back to the intent's own package, which is null
        // if the intent sets none.
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = component != null ? component.getClassName() : null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_ICON_RESID] = Integer.valueOf(R.drawable.personal_icon);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = uxColorTileController.createIntent().getAction();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] = component != null ? component.getPackageName() : uxColorTileController.createIntent().getPackage();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS] = null;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = itemKey;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_USER_ID] = Integer.valueOf(-1);
        matrixCursor.addRow(row);
    }
}
