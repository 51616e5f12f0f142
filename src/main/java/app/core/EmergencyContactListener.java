/*
 * Callback that receives a single emergency contact through onContact.
 */
package app.core;

import androidx.annotation.NonNull;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public interface EmergencyContactListener {
    void onContact(@NonNull EmergencyContact emergencyContact);
}
