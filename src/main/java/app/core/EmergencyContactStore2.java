/*
 * Storage contract for emergency contacts: a LiveData list to observe, plus varargs insert, delete
 * and update.
 */
package app.core;

import androidx.lifecycle.LiveData;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.List;

public interface EmergencyContactStore2 {

    LiveData<List<EmergencyContact>> getContacts();

    void insertContacts(EmergencyContact... emergencyContacts);

    void deleteContacts(EmergencyContact... emergencyContacts);

    void updateContacts(EmergencyContact... emergencyContacts);

}
