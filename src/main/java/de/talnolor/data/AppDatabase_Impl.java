/*
 * Room database for the single ShortcutCandidate table. Its open helper creates or drops that
 * table and passes create, open and destructive-migration events on to the registered callbacks.
 * The invalidation tracker watches the table, clearAllTables empties it in a transaction, and
 * shortcutStore builds one DAO lazily.
 */
package de.talnolor.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.ShortcutCandidateDaoImpl;
import app.core.ShortcutStore;

/**
 * The implementation Room's annotation processor generates for {@link AppDatabase}.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked first read in shortcutStore sees a DAO fully built by another
   * thread.
   */
  private volatile ShortcutStore _shortcutStore;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 here has to equal the version in the @Database annotation of AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // systemId is the primary key, so each id has at most one row; payload and lastUsage are
        // the only nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ShortcutCandidate` (`systemId` TEXT NOT NULL, `type` TEXT NOT NULL, `key` TEXT NOT NULL, `payload` TEXT, `registered` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `lastUsage` INTEGER, PRIMARY KEY(`systemId`))");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Stores the same identity hash that is passed to RoomOpenHelper below, so the hash check
        // made on opening finds a match.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f9a2c1e8b7d4e6a9c0b1d2e3f4a5b6c')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ShortcutCandidate`");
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
        // Set before the tracker and the callbacks run, so both work on the database that was just
        // opened.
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
        // Reports the schema as valid without reading any table.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3f9a2c1e8b7d4e6a9c0b1d2e3f4a5b6c", "c6b5a4f3e2d1b0c9a6e4d7b8e1c2a9f3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "ShortcutCandidate");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, unless main-thread queries were
    // allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ShortcutCandidate`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even if the delete throws; without setTransactionSuccessful the
      // delete is rolled back.
      super.endTransaction();
    }
  }

  @Override
  public ShortcutStore shortcutStore() {
    if (_shortcutStore != null) {
      return _shortcutStore;
    }
    // Double-checked locking: the second check inside the lock keeps two racing threads from
    // creating two DAOs.
    synchronized (this) {
      if (_shortcutStore == null) {
        _shortcutStore = new ShortcutCandidateDaoImpl(this);
      }
      return _shortcutStore;
    }
  }
}
