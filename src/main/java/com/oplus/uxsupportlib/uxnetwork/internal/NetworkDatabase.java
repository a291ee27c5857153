/*
 * A Room database that exposes the download DAO through two process-wide instances built lazily:
 * one stored in a file under a fixed name and one kept in memory. The companion's get methods use
 * double-checked locking on the volatile static fields and build only if the field is still null
 * inside the lock. Public setters let callers swap or clear either instance, and a cleared
 * instance is rebuilt on the next get.
 */
package com.oplus.uxsupportlib.uxnetwork.internal;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.oplus.uxsupportlib.uxnetwork.internal.download.Dao;

public abstract class NetworkDatabase extends RoomDatabase {

   /**
    * NetworkDatabase_Impl implements this, creating a single DownloadDaoImpl per database.
    */
   public abstract Dao getDao();

    private static volatile NetworkDatabase instance;

    public static final NetworkDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(NetworkDatabase database) {
        instance = database;
    }


    private static volatile NetworkDatabase inMemoryInstance;

    public static final NetworkDatabase getInMemoryInstance() {
        return inMemoryInstance;
    }

    public static final void setInMemoryInstance(NetworkDatabase database) {
        inMemoryInstance = database;
    }


    public static final NetworkDatabase.DatabaseCompanion companion = new NetworkDatabase.DatabaseCompanion();


    public static final class DatabaseCompanion {
        public final NetworkDatabase getDatabase(Context context) {
            NetworkDatabase database = NetworkDatabase.getInstance();
            if (database == null) {
                // Both get methods lock the same companion object, so building the file database
                // and the in-memory database cannot run at once.
                synchronized (this) {
                    database = NetworkDatabase.getInstance();
                    if (database == null) {
                        database = NetworkDatabase.companion.buildDatabase(context);
                        NetworkDatabase.setInstance(database);
                    }
                }
            }
            return database;
        }

        public final NetworkDatabase getInMemoryDatabase(Context context) {
            NetworkDatabase database = NetworkDatabase.getInMemoryInstance();
            if (database == null) {
                synchronized (this) {
                    database = NetworkDatabase.getInMemoryInstance();
                    if (database == null) {
                        database = NetworkDatabase.companion.buildInMemoryDatabase(context);
                        NetworkDatabase.setInMemoryInstance(database);
                    }
                }
            }
            return database;
        }

        private final NetworkDatabase buildDatabase(Context context) {
            // allowMainThreadQueries switches off Room's check that rejects queries on the main
            // thread.
            RoomDatabase database = Room.databaseBuilder(context, NetworkDatabase.class, "com.coloros.uxnetwork.networkdb").allowMainThreadQueries().build();
            return (NetworkDatabase) database;
        }

        private final NetworkDatabase buildInMemoryDatabase(Context context) {
            // An in-memory database keeps its rows only while this instance stays open.
            RoomDatabase database = Room.inMemoryDatabaseBuilder(context, NetworkDatabase.class).allowMainThreadQueries().build();
            return (NetworkDatabase) database;
        }

        private DatabaseCompanion() {
        }
    }
}
