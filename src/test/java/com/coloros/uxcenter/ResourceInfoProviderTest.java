/*
 * Checks the download rows and resource rows that the centre stores for a client package and
 * module. It works first through the DAOs as the app itself, then through the content resolver as
 * other callers. insertRow writes one row for the client's icons module. The tests then check
 * lookups by package, module and id, per-module resource configuration, and what the provider lets
 * another package insert, delete and read.
 */
package com.coloros.uxcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.coloros.uxcenter.data.download.DownloadDao;
import com.coloros.uxcenter.data.download.DownloadDatabase;
import com.coloros.uxcenter.data.download.DownloadInfoEntity;
import com.coloros.uxcenter.resource.ResourceDao;
import com.coloros.uxcenter.resource.ResourceInfo;
import com.coloros.uxcenter.resource.ResourceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceInfoProviderTest {
    /**
     * The path carries the table name, then the client package and the module that the rows belong
     * to.
     */
    private static final Uri TABLE = Uri.parse("content://" + CentreTestEnv.RESOURCE_AUTHORITY + "/DownloadInfo/com.client.app/icons");
    private CentreTestEnv env;
    private DownloadDao dao;

    @Before
    public void setUp() throws Exception {
        // A fresh environment per test clears the singletons, so getDatabase here opens the
        // database for this test's application.
        env = new CentreTestEnv();
        dao = DownloadDatabase.Companion.getDatabase(env.app).getDownloadDao();
    }

    private long insertRow(String resource) {
        // Only the resource name varies between rows. The package, the module and the value 7 that
        // queryDownloadId returns are fixed.
        return dao.insert2(new DownloadInfoEntity(0L, resource, 1, 0, 1.5f, 1000, "http://127.0.0.1/x.zip",
                "/cache/x.zip", "/data/oppo/uxres/com.client.app/icons", 0L, 10L, 1L, true,
                "com.client.app", "icons", 7L, "abc", null), false);
    }

    @Test
    public void theAppKeepsDownloadRowsPerModuleAndResourceRows() {
        long id = insertRow("r1");

        DownloadInfoEntity row = dao.queryById("com.client.app", "icons", id);
        assertEquals("r1", row.getResource());
        assertEquals(1.5f, row.getVersion(), 0f);
        assertEquals(Long.valueOf(7L), dao.queryDownloadId("com.client.app", "icons", id));
        // The same id under another module finds nothing, so lookups are keyed by module as well
        // as by id.
        assertNull(dao.queryById("com.client.app", "other", id));

        ResourceDao resources = ResourceManager.Companion.getInstance(env.app).getResourceDao();
        resources.saveDownloadConfig("com.client.app", "icons", "cfg", "/dl");
        resources.saveAutoCheckEntity("com.client.app", "icons", "poll");
        ResourceInfo info = resources.queryResource("com.client.app", "icons");
        assertEquals("/dl", info.getDownloadDir());
        assertNull(resources.queryResource("com.client.app", "other"));
    }

    @Test
    public void anotherPackageCannotWriteAndReadsOnlyItsOwnRows() {
        insertRow("r1");

        shadowOf(env.resourceProvider).setCallingPackage("com.client.app");
        ContentValues values = new ContentValues();
        values.put("packageName", "com.client.app");
        values.put("module", "icons");
        // As the client, insert returns null and delete removes 0 rows, while a plain query still
        // returns the one row inserted above.
        assertNull(env.app.getContentResolver().insert(TABLE, values));
        assertEquals(0, env.app.getContentResolver().delete(TABLE, null, null));
        try (Cursor own = env.app.getContentResolver().query(TABLE, null, null, null, null)) {
            assertEquals(1, own.getCount());
        }
        // A selection that closes and reopens parentheses gets a null cursor instead of rows.
        assertNull(env.app.getContentResolver().query(TABLE, null, "1) OR (1", null, null));

        shadowOf(env.resourceProvider).setCallingPackage("com.stranger");
        // A package that owns no rows gets an empty cursor, not null.
        try (Cursor foreign = env.app.getContentResolver().query(TABLE, null, null, null, null)) {
            assertNotNull(foreign);
            assertEquals(0, foreign.getCount());
        }
    }
}
