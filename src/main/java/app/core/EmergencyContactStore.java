/*
 * Implements the emergency contact storage interface on a Room database. Each write method runs
 * its adapter inside a single transaction. getContacts returns LiveData that re-reads the whole
 * emergency_contact table whenever Room's invalidation tracker reports a change to that table.
 * Each row becomes an EmergencyContact, and its image id is turned into a DrawableEntry by a
 * BitmapStorageHelper type converter that is fetched from the database on first use and then kept
 * in a field.
 */
package app.core;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class EmergencyContactStore implements EmergencyContactStore2 {
  public BitmapStorageHelper __typeConverter_BitmapStorageHelper;
  public final RoomDatabase database;
  public final EmergencyContactInsertionAdapter insertAdapter;
  public final EmergencyContactDeleter deleteAdapter;
  public final EmergencyContactUpdateAdapter updateAdapter;

  public EmergencyContactStore(EmergencyContactDatabase database) {
    this.database = database;
    this.insertAdapter = new EmergencyContactInsertionAdapter(this, database);
    this.deleteAdapter = new EmergencyContactDeleter(database);
    this.updateAdapter = new EmergencyContactUpdateAdapter(this, database);
  }

  /**
   * Fetches the converter lazily under the store's lock, so concurrent queries obtain a single
   * instance and all see it once it is set.
   */
  public static BitmapStorageHelper getTypeConverter(EmergencyContactStore store) {
    BitmapStorageHelper _tmp;
    synchronized(store) {
      if(store.__typeConverter_BitmapStorageHelper == null) {
        store.__typeConverter_BitmapStorageHelper = store.database.getTypeConverter(BitmapStorageHelper.class);
      }
      _tmp = store.__typeConverter_BitmapStorageHelper;
    }
    return _tmp;
  }

  public static RoomDatabase getDatabase(EmergencyContactStore store) {
    return store.database;
  }

  @Override
  public final void updateContacts(EmergencyContact... contacts) {
    // Fails fast when called inside a suspending transaction. setTransactionSuccessful must run
    // before endTransaction, or every change the adapter made is rolled back; the same pattern
    // holds for delete and insert.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.updateAdapter.handleMultiple(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final void deleteContacts(EmergencyContact... contacts) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.deleteAdapter.handleMultiple(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final void insertContacts(EmergencyContact... contacts) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertAdapter.insert(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public final LiveData<List<EmergencyContact>> getContacts() {
    // Acquired once per LiveData and released in the callable's finalize rather than after each
    // run, because the query is executed again on every invalidation.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM emergency_contact", 0);
    return this.database.getInvalidationTracker().createLiveData(new String[] {"emergency_contact"}, false, new Callable() {
      @Override
      public final Object call() {
        Cursor cursor = DBUtil.query(EmergencyContactStore.getDatabase(EmergencyContactStore.this), query, false, null);
        ArrayList list;
        try {
          int uidColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
          int phoneNumberColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
          int nameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
          int bitmapStorageColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bitmap_storage_id");
          // Presized from the row count; an empty table yields an empty list, never null.
          list = new ArrayList(cursor.getCount());
          while(cursor.moveToNext()) {
            String phoneNumber = cursor.isNull(phoneNumberColumnIndex) ? null : cursor.getString(phoneNumberColumnIndex);
            String name = cursor.isNull(nameColumnIndex) ? null : cursor.getString(nameColumnIndex);
            // The image column is read as an int id and turned into a DrawableEntry by the lazily
            // obtained type converter.
            DrawableEntry imageEntry = getTypeConverter(EmergencyContactStore.this).toDrawable(cursor.getInt(bitmapStorageColumnIndex));
            EmergencyContact contact = new EmergencyContact(name, phoneNumber, imageEntry);
            // uid is set after construction because the constructor does not take it.
            contact.setUid(cursor.getInt(uidColumnIndex));
            list.add(contact);
          }
        } finally {
          // Closed in finally, so the cursor is released even when getColumnIndexOrThrow throws
          // for a missing column.
          cursor.close();
        }
        return list;
      }
      @Override
      public final void finalize() {query.release();}
    });
  }
}
