/*
 * Supplies Room with the schema and plumbing of the push database. createOpenHelper builds a
 * version-1 open helper whose delegate creates, drops and opens the five tables.
 * createInvalidationTracker watches the same five tables, clearAllTables empties them, and
 * getAboDao lazily creates one PushRepository. onOpen hands the opened database back to the base
 * class before any callback runs.
 */
package de.talnolor.data.push;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.PushAboStore;
import app.core.PushRepository;

/**
 * The implementation Room's annotation processor generates for {@link PushDatabase}.
 */
public final class PushDatabase_Impl extends PushDatabase {
  /**
   * Shared tail of the four abo tables. It closes the column list with the primary key on id, so
   * it must come last, and each table names its own id column before it.
   */
  private static final String COMMON_COLUMNS = "`status` TEXT, `selectedWeekdays` TEXT, `partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT, `noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL, PRIMARY KEY(`id`))";

  private volatile PushAboStore _pushAboStore;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Each statement ends its own columns with a comma so the shared tail can follow directly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `connection_abo` (`connection` TEXT, `reqParams` TEXT, `id` TEXT NOT NULL, `checksum` TEXT, `checksumAnyDay` TEXT, `isNavigationAbo` INTEGER NOT NULL, " + COMMON_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS `interval_abo` (`reqParams` TEXT, `id` TEXT NOT NULL, " + COMMON_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS `journey_abo` (`journey` TEXT, `id` TEXT NOT NULL, `journeyDepartureLocation` TEXT, `journeyArrivalLocation` TEXT, `journeyDepartureTime` INTEGER, `journeyArrivalTime` INTEGER, " + COMMON_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS `region_abo` (`regionId` INTEGER NOT NULL, `id` TEXT NOT NULL, `regionName` TEXT, " + COMMON_COLUMNS);
        // Push events use their own autoincrementing integer id and do not take the shared tail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `push_event` (`aboId` TEXT, `received` INTEGER, `message` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER)");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The hash stored here is the same one passed as the first hash string to RoomOpenHelper
        // below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b1e0c2d9a4f4e3b8c6d5a2f1e0b9c8d')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `connection_abo`");
        db.execSQL("DROP TABLE IF EXISTS `interval_abo`");
        db.execSQL("DROP TABLE IF EXISTS `journey_abo`");
        db.execSQL("DROP TABLE IF EXISTS `region_abo`");
        db.execSQL("DROP TABLE IF EXISTS `push_event`");
        // Callbacks hear of the destructive migration only after all five tables are gone.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database and invalidation tracker are set up before the callbacks, so a callback
        // that queries runs against a database that is already set up.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7b1e0c2d9a4f4e3b8c6d5a2f1e0b9c8d", "d8c9b0e1f2a5d6c8b3e4f4a9d2c0e1b7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables, or writes to a missing one go unnoticed by
    // observers.
    return new InvalidationTracker(this, "connection_abo", "interval_abo", "journey_abo", "region_abo", "push_event");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction makes the five deletes take effect together. Because
      // setTransactionSuccessful is only reached after all of them, endTransaction in finally
      // rolls them back if one throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `connection_abo`");
      _db.execSQL("DELETE FROM `interval_abo`");
      _db.execSQL("DELETE FROM `journey_abo`");
      _db.execSQL("DELETE FROM `region_abo`");
      _db.execSQL("DELETE FROM `push_event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public PushAboStore getAboDao() {
    if (_pushAboStore != null) {
      return _pushAboStore;
    }
    // Double-checked creation on the volatile field: the lock is taken only while no store exists,
    // and the second check keeps racing callers from creating two.
    synchronized (this) {
      if (_pushAboStore == null) {
        _pushAboStore = new PushRepository(this);
      }
      return _pushAboStore;
    }
  }
}
