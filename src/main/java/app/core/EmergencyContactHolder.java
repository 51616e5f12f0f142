/*
 * Pairs one emergency contact with a listener and a selection flag. Only the contact is set at
 * construction.
 */
package app.core;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public final class EmergencyContactHolder {
    public interface ContactListener {
    }

    public EmergencyContact contact;
    public ContactListener listener;
    public boolean selected;

    public EmergencyContactHolder(EmergencyContact contact) {
        this.contact = contact;
    }

}
