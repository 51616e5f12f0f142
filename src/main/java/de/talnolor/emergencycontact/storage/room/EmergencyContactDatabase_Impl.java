/*
 * Implements EmergencyContactDatabase on Room's runtime. createOpenHelper supplies the SQL that
 * creates and drops the emergency_contact table, and forwards the open-helper lifecycle to any
 * registered callbacks. createInvalidationTracker watches that one table, so queries on it are
 * re-run after writes. clearAllTables empties the table in a single transaction.
 * emergencyContactDao builds the one EmergencyContactStore on first use and returns it afterwards.
 * The converter map tells Room that this DAO needs a BitmapStorageHelper, which getInstance adds
 * through addTypeConverter.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.BitmapStorageHelper;
import app.core.EmergencyContactStore;
import app.core.EmergencyContactStore2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The implementation Room's annotation processor generates for {@link EmergencyContactDatabase}.
 */
public final class EmergencyContactDatabase_Impl extends EmergencyContactDatabase {
  /**
   * Volatile so the unlocked fast path in emergencyContactDao reads a fully constructed store.
   */
  private volatile EmergencyContactStore2 _emergencyContactStore;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The version 1 here matches the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // uid is autoincremented, so inserted rows get fresh ids. name and phone_number may be
        // null, but bitmap_storage_id must always hold a value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `emergency_contact` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone_number` TEXT, `name` TEXT, `bitmap_storage_id` INTEGER NOT NULL)");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Writes the same identity string that is passed to RoomOpenHelper below, so later opens
        // find the stored schema identity matching.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5e2d8a7c1b0f4d3e9a6c2b1f0e8d7c6a')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The table is dropped before callbacks hear of the destructive migration, so they see the
        // empty state.
        db.execSQL("DROP TABLE IF EXISTS `emergency_contact`");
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
        // The open database is stored before the invalidation tracker and callbacks run, since
        // they may query through it.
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
    }, "5e2d8a7c1b0f4d3e9a6c2b1f0e8d7c6a", "a6c7d8e0f1b2c6a9e3d4f0b1c7a8d2e5");
    // The file name comes from the configuration, here "emergency-contacts" from the builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Only this table is tracked, so observers are notified after any write to emergency_contact.
    return new InvalidationTracker(this, "emergency_contact");
  }

  @Override
  public void clearAllTables() {
    // Room refuses to run this on the main thread because it blocks on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `emergency_contact`");
      // If the DELETE throws, this line is skipped and endTransaction rolls the delete back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // Without a BitmapStorageHelper given to the builder, Room cannot build the DAO; getInstance
    // supplies it.
    _typeConvertersMap.put(EmergencyContactStore2.class, Collections.singletonList(BitmapStorageHelper.class));
    return _typeConvertersMap;
  }

  @Override
  public EmergencyContactStore2 emergencyContactDao() {
    // Fast path without locking once the store exists.
    if (_emergencyContactStore != null) {
      return _emergencyContactStore;
    }
    synchronized (this) {
      // Checked again under the lock so concurrent first calls create only one store.
      if (_emergencyContactStore == null) {
        _emergencyContactStore = new EmergencyContactStore(this);
      }
      return _emergencyContactStore;
    }
  }
}
