/*
 * ResourceDao over the ResourceInfo content provider. Queries and writes address a row by
 * packageName and module through the same selection, and save inserts only when an update changed
 * nothing.
 */
package com.coloros.uxcenter.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.coloros.uxcenter.data.CursorConverter;
import com.coloros.uxcenter.data.DataConstants;

import java.io.File;
import java.util.List;

/**
 * ResourceDao through the ResourceInfoProvider. A save updates the pair's row, or inserts it
 * (with its resource directory /data/oppo/uxres/<pkg>/<module>) when there is none.
 */
final class ResourceDaoImpl implements ResourceDao {
    private static final String SELECTION = "packageName = ? AND module = ?";
    /**
     * Root of each pair's resourceDirectory: com.x with module m gets /data/oppo/uxres/com.x/m.
     */
    private static final String UX_ROOT_DIR = "/data/oppo/uxres";
    private final Context context;

    ResourceDaoImpl(Context context) {
        this.context = context;
    }

    @Override
    public ResourceInfo queryResource(String packageName, String module) {
        Cursor cursor = context.getContentResolver().query(uri(), null, SELECTION,
                new String[]{packageName, module}, null);
        // The cursor is closed only after conversion. When several rows match, only the first is
        // returned.
        List<ResourceInfo> list = CursorConverter.instance.toResourceInfoList(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void saveDownloadConfig(String packageName, String module, String downloadConfig, String downloadDir) {
        ContentValues values = new ContentValues();
        values.put("download_config", downloadConfig);
        // Both columns are written together, so a null downloadDir stores null.
        values.put("download_dir", downloadDir);
        save(packageName, module, values);
    }

    @Override
    public void saveAutoCheckEntity(String packageName, String module, String autoCheckEntity) {
        ContentValues values = new ContentValues();
        values.put("auto_check_entity", autoCheckEntity);
        save(packageName, module, values);
    }

    @Override
    public void clearAutoCheckEntity(String packageName, String module) {
        ContentValues values = new ContentValues();
        values.putNull("auto_check_entity");
        // This only updates: unlike save, it never inserts, so a pair with no row stays without
        // one.
        context.getContentResolver().update(uri(), values, SELECTION, new String[]{packageName, module});
    }

    private void save(String packageName, String module, ContentValues values) {
        int updated = context.getContentResolver().update(uri(), values, SELECTION,
                new String[]{packageName, module});
        // Zero rows updated means the pair has no row yet. The key columns and directory are then
        // added to the same values, which are inserted.
        if (updated <= 0) {
            values.put("packageName", packageName);
            values.put("module", module);
            values.put("resourceDirectory", UX_ROOT_DIR + File.separator + packageName + File.separator + module);
            context.getContentResolver().insert(uri(), values);
        }
    }

    private static Uri uri() {
        // The URI is looked up on each call rather than cached.
        return DataConstants.Companion.getResourceInfoUri();
    }
}
