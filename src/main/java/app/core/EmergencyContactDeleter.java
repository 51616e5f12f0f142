/*
 * Room adapter that deletes one emergency_contact row per entity, matched by the uid column; Room
 * prepares the statement from createQuery and calls bind for each entity before running it.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;

public final class EmergencyContactDeleter extends EntityDeletionOrUpdateAdapter {
    public EmergencyContactDeleter(@NonNull EmergencyContactDatabase emergencyContactDatabase) {
        super(emergencyContactDatabase);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(@NonNull SupportSQLiteStatement statement, Object contact) {
        // Entities must be EmergencyContact instances, or the cast throws ClassCastException; the
        // uid fills the single placeholder at index 1.
        statement.bindLong(1, ((EmergencyContact) contact).getUid());
    }

    @Override // androidx.room.SharedSQLiteStatement
    @NonNull
    public final String createQuery() {
        return "DELETE FROM `emergency_contact` WHERE `uid` = ?";
    }
}
