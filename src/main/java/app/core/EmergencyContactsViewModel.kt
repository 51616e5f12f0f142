package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import de.talnolor.emergencycontact.storage.room.EmergencyContact

class EmergencyContactsViewModel(application: Application) : AndroidViewModel(application) {

    private val contacts = EmergencyContactRepository.getInstance(application).contacts

    /**
     * Always true when the limit is off. With the limit on and a maximum of 5, 4 contacts give
     * true and 5 give false.
     */
    private val canAddContacts = Transformations.map(contacts) {
        !emergencyLimitEnabled || it.size < emergencyMaxCount
    }

    fun getContacts(): LiveData<List<EmergencyContact>> {
        return contacts
    }

    fun getCanAddContacts(): LiveData<Boolean> {
        return canAddContacts
    }

    /**
     * looks for a emergency contact with the given id across the loaded contacts list.
     * @param uid the contact id
     * @return null, if no contact with the given id has been found, else the contact which id matches
     */
    fun findContact(uid: Int) : EmergencyContact? {
        // Also returns null while the list has not been loaded yet. The first contact with a
        // matching uid wins.
        val loadedContacts = contacts.value ?: return null
        for (contact in loadedContacts) {
            if (contact.uid == uid) {
                return contact
            }
        }
        return null
    }



    /**
     * Both values are read once, when the companion is initialised, so later config changes are
     * not picked up.
     */
    companion object {
        /**
         * determines if emergency contacts may have a limit
         * if not, the customer may add as many contacts as possible
         */
        private val emergencyLimitEnabled
                = AppConfig.getInstance().getBoolean("EMERGENCY_CONTACT_LIMIT_ENABLED", false)

        /**
         * the maximum of emergency contacts a user may have at any time
         */
        private val emergencyMaxCount =
            AppConfig.getInstance().getInt(5, "EMERGENCY_CONTACT_MAX_COUNT")
    }
}
