/*
 * Room insertion adapter that writes an EmergencyContact as one row of the emergency_contact
 * table, replacing any row it conflicts with. createQuery supplies the SQL, and bind fills its
 * four parameters from the contact in column order: uid, phone number, name and bitmap storage id.
 * The storage id comes from the type converter held by the EmergencyContactStore passed to the
 * constructor.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;

public final class EmergencyContactInsertionAdapter extends EntityInsertionAdapter {

    public final EmergencyContactStore converters;

    public EmergencyContactInsertionAdapter(EmergencyContactStore emergencyContactStore, EmergencyContactDatabase emergencyContactDatabase) {
        super(emergencyContactDatabase);
        converters = emergencyContactStore;
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // The cast requires obj to be an EmergencyContact; any other type throws
        // ClassCastException.
        EmergencyContact emergencyContact = (EmergencyContact) obj;
        supportSQLiteStatement.bindLong(1, emergencyContact.getUid());
        // A null phone number or name is bound as SQL NULL, because bindString does not accept
        // null.
        if (emergencyContact.getPhoneNumber() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, emergencyContact.getPhoneNumber());
        }
        if (emergencyContact.getName() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, emergencyContact.getName());
        }
        // The drawable is stored as the long id that the converter's fromDrawable returns.
        supportSQLiteStatement.bindLong(4, EmergencyContactStore.getTypeConverter(converters).fromDrawable(emergencyContact.getStorageDrawable()));
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) binds a uid of 0 as NULL, so a contact whose uid is 0 does not insert 0
        // into the uid column.
        return "INSERT OR REPLACE INTO `emergency_contact` (`uid`,`phone_number`,`name`,`bitmap_storage_id`) VALUES (nullif(?, 0),?,?,?)";
    }
}
