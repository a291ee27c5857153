/*
 * Room implementation of NetworkDatabase at schema version 1, with a single DownloadInfo table.
 * createOpenHelper supplies a RoomOpenHelper delegate and hands it to the configuration's
 * open-helper factory. The delegate creates the table and the identity row, drops the table on a
 * destructive migration, checks the on-disk table against the expected columns, and forwards
 * create, open and destructive-migration events to the registered callbacks. clearAllTables
 * empties the table, and createInvalidationTracker watches DownloadInfo. getDao lazily creates one
 * DAO that all callers share.
 */
package com.oplus.uxsupportlib.uxnetwork.internal;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oplus.uxsupportlib.uxnetwork.internal.download.Dao;
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class NetworkDatabase_Impl extends NetworkDatabase {
   private volatile Dao dao;

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // Version 1 is compared with the stored schema version to decide between creating and
      // migrating.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // IF NOT EXISTS makes a repeated run harmless; every column is NOT NULL and _id
            // autoincrements.
            db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL, `url` TEXT NOT NULL, `localPath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `downloadedByte` INTEGER NOT NULL, `totalByte` INTEGER NOT NULL, `lastModifyTime` INTEGER NOT NULL, `enablePartialDownload` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE on the fixed id keeps a single row, and the string it writes
            // matches the first hash passed to RoomOpenHelper below, so the identity check on open
            // agrees.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f47a5ef7da35018c3a909c10acd6fc5')");
         }

         // 删除所有表
         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `DownloadInfo`");
            if (NetworkDatabase_Impl.this.mCallbacks != null) {
               int i = 0;

               // The size is read once, so a callback added during the loop is not visited.
               for(int size = NetworkDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                  ((RoomDatabase.Callback) NetworkDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
               }
            }

         }

         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            if (NetworkDatabase_Impl.this.mCallbacks != null) {
               int i = 0;

               for(int size = NetworkDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                  ((RoomDatabase.Callback) NetworkDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // The database is stored before the invalidation tracker is set up and before any
            // callback runs, so both can rely on it.
            NetworkDatabase_Impl.this.mDatabase = db;
            NetworkDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (NetworkDatabase_Impl.this.mCallbacks != null) {
               int i = 0;

               for(int size = NetworkDatabase_Impl.this.mCallbacks.size(); i < size; ++i) {
                  ((RoomDatabase.Callback) NetworkDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
               }
            }

         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
            // Drops Room's FTS sync triggers before a migration runs.
            DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // The fourth argument marks _id as the first primary-key column (1) and every other
            // column as outside the key (0); all are declared not null.
            HashMap<String, TableInfo.Column> columns = new HashMap<>(9);
            columns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
            columns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
            columns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
            columns.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
            columns.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
            columns.put("downloadedByte", new TableInfo.Column("downloadedByte", "INTEGER", true, 0, null, 1));
            columns.put("totalByte", new TableInfo.Column("totalByte", "INTEGER", true, 0, null, 1));
            columns.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0, null, 1));
            columns.put("enablePartialDownload", new TableInfo.Column("enablePartialDownload", "INTEGER", true, 0, null, 1));
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
            HashSet<TableInfo.Index> indices = new HashSet<>(0);
            TableInfo expected = new TableInfo("DownloadInfo", columns, foreignKeys, indices);
            TableInfo found = TableInfo.read(db, "DownloadInfo");
            // Any difference in columns, types, nullability, keys or indices fails the check, and
            // the message lists the expected and found tables so the mismatch can be diagnosed.
            if (!expected.equals(found)) {
               return new RoomOpenHelper.ValidationResult(false, "DownloadInfo(com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadInfo).\n Expected:\n" + expected + "\n" + " Found:\n" + found);
            } else {
               return new RoomOpenHelper.ValidationResult(true, null);
            }
         }

         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
         }
      }, "4f47a5ef7da35018c3a909c10acd6fc5", "c3f9ce3d3de668d42d2969543e8ca565");
      // The name comes from the configuration, which Room leaves null for in-memory databases, so
      // no file is created for them.
      SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
      return configuration.sqliteOpenHelperFactory.create(builder);
   }

   /**
    * Deletes every row of DownloadInfo in one transaction, then checkpoints and vacuums the file.
    */
   @Override
   public void clearAllTables() {
      super.assertNotMainThread();
      final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
      try {
         // The delete runs inside a transaction, so it either removes every row or none.
         super.beginTransaction();
         db.execSQL("DELETE FROM `DownloadInfo`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // These run in finally, so the checkpoint happens even if the delete failed; VACUUM is
         // skipped inside an open transaction because SQLite refuses it there.
         db.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!db.inTransaction()) {
            db.execSQL("VACUUM");
         }
      }
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // There are no shadow or view tables, so only DownloadInfo changes are tracked.
      HashMap<String, String> shadowTables = new HashMap<>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<>(0);
      return new InvalidationTracker(this, shadowTables, viewTables, "DownloadInfo");
   }

   @Override
   public Dao getDao() {
      // Double-checked on the volatile field, so concurrent first calls share one DownloadDaoImpl.
      if (this.dao != null) {
         return this.dao;
      } else {
         synchronized(this) {
            if (this.dao == null) {
                this.dao = new DownloadDaoImpl(this);
            }

            return this.dao;
         }
      }
   }
}
