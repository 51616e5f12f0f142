/*
 * Room update adapter that writes an emergency contact back to the emergency_contact table,
 * matching the row by uid. The query has five placeholders, and bind fills them in order: the uid
 * as the new value, phone number, name, the stored drawable converted to a number through the
 * store's type converter, and the uid again as the WHERE key.
 */
package app.core;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;

public final class EmergencyContactUpdateAdapter extends EntityDeletionOrUpdateAdapter<EmergencyContact> {

    public final EmergencyContactStore store;

    public EmergencyContactUpdateAdapter(EmergencyContactStore store, EmergencyContactDatabase database) {
        super(database);
        this.store = store;
    }

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `emergency_contact` SET `uid` = ?,`phone_number` = ?,`name` = ?,`bitmap_storage_id` = ? WHERE `uid` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, EmergencyContact emergencyContact) {
        EmergencyContact emergencyContact2 = emergencyContact;
        statement.bindLong(1, emergencyContact2.getUid());
        // Phone number and name may be null; a null value is bound as SQL NULL.
        if (emergencyContact2.getPhoneNumber() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, emergencyContact2.getPhoneNumber());
        }
        if (emergencyContact2.getName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, emergencyContact2.getName());
        }
        statement.bindLong(4, EmergencyContactStore.getTypeConverter(store).fromDrawable(emergencyContact2.getStorageDrawable()));
        // Placeholder 5 is the WHERE uid, so the row updated is the one whose uid matches the
        // entity.
        statement.bindLong(5, emergencyContact2.getUid());
    }
}
