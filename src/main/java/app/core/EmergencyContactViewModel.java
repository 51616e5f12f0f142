/*
 * Holds the edit form for one emergency contact as name, phone and image LiveData, and saves or
 * deletes that contact through the repository. setContact loads a copy of an existing contact into
 * the form, or resets the form for a new one; save then inserts a new contact or updates the copy.
 * Two observers watch the three fields. canSave only checks that all of them are filled, while
 * SaveValidator also requires at least one field to differ from the loaded contact. getEnabledLive
 * exposes canSave, not SaveValidator.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.List;

/**
 * ViewModel for an EmergencyContact
 */
public final class EmergencyContactViewModel implements LiveFlagProvider {

    public final EmergencyContactRepository repository;

    public final LiveData<List<EmergencyContact>> contacts;
    public final MutableLiveData<Drawable> imageData = new MutableLiveData<>();
    public final MutableLiveData<String> nameData = new MutableLiveData<>();
    public final MutableLiveData<String> phoneData = new MutableLiveData<>();
    /**
     * True once setContact loads an existing contact, false for a new one.
     */
    public final MutableLiveData<Boolean> isSaved = new MutableLiveData<>(false);
    public final SaveValidator saveState = new SaveValidator();
    /**
     * Recomputed by updateCanSave whenever any of the three form fields emits.
     */
    public final MediatorLiveData<Boolean> canSave = new MediatorLiveData<>();

    public final ContextIconProvider drawableProvider;
    /**
     * Copy of the contact being edited, or null when the form creates a new contact; save and
     * delete branch on it.
     */
    public EmergencyContact selectedContact;

    public EmergencyContactViewModel(EmergencyContactRepository repository,
                                     ContextIconProvider drawableProvider) {
        this.repository = repository;
        this.drawableProvider = drawableProvider;
        this.contacts = repository.getContacts();

        canSave.addSource(nameData, value -> updateCanSave());
        canSave.addSource(phoneData, value -> updateCanSave());
        canSave.addSource(imageData, value -> updateCanSave());
    }

    public LiveData<List<EmergencyContact>> getContacts() {
        return contacts;
    }

    public MutableLiveData<Drawable> getImage() {
        return imageData;
    }

    public MutableLiveData<String> getName() {
        return nameData;
    }

    public MutableLiveData<String> getPhone() {
        return phoneData;
    }

    public MutableLiveData<Boolean> getIsSaved() {
        return isSaved;
    }

    public boolean hasContacts() {
        List<EmergencyContact> contactList = contacts.getValue();
        // Counts as having contacts only when the list is loaded and larger than the configured
        // EMERGENCY_CONTACT_MIN_COUNT; for example, a minimum of 2 needs 3 contacts. Before the
        // repository delivers a list, this returns false.
        return contactList != null && (contactList.size() > AppConfig.getInstance()
                .getInt(0, "EMERGENCY_CONTACT_MIN_COUNT"));
    }

    /**
     * This LiveData reports whether all data is entered for a valid contact
     *
     * @return tha LiveData with type boolean.
     */
    public SaveValidator getSaveState() {
        return saveState;
    }

    public void save() {
        Drawable contactImage = imageData.getValue();
        String contactName = nameData.getValue();
        String contactPhone = phoneData.getValue();
        // A new contact takes the form values as they are, with the image wrapped in a
        // DrawableEntry. An existing one only takes over non-null values, so an unset field keeps
        // its loaded value.
        if (selectedContact == null) {
            repository.insertContacts(new EmergencyContact(contactName, contactPhone, new DrawableEntry(contactImage, -1)));
        } else {
            if (contactName != null) {
                selectedContact.setName(contactName);
            }
            if (contactPhone != null) {
                selectedContact.setPhoneNumber(contactPhone);
            }
            if (contactImage != null) {
                selectedContact.setDrawable(contactImage);
            }
            repository.updateContact(selectedContact);
        }
    }

    public void delete() {
        if (selectedContact != null) {
            EmergencyContact[] contacts = {selectedContact};
            // Deletion runs as a DeleteContactsTask on the repository's executor rather than on
            // the calling thread; with no loaded contact, nothing happens.
            repository.executor.execute(repository.new DeleteContactsTask(contacts));
        }
    }

    public void updateCanSave() {
        // Name and phone must be non-empty and an image must be present; for example, name "A"
        // with phone "" gives false.
        boolean canSaveData = nameData.getValue() != null && nameData.getValue().length() > 0
                && phoneData.getValue() != null && phoneData.getValue().length() > 0
                && imageData.getValue() != null;
        // postValue hands the result to the main thread, so canSave updates after the current
        // main-thread work rather than immediately.
        canSave.postValue(canSaveData);
    }

    /**
     * Call this with the input to load
     *
     * @param contact the contact to load into the form or null
     */
    public void setContact(EmergencyContact contact) {
        if (contact != null) {
            // Editing works on a copy, so form changes reach the stored contact only through
            // save's updateContact.
            selectedContact = new EmergencyContact(contact);
            nameData.postValue(selectedContact.getName());
            phoneData.postValue(selectedContact.getPhoneNumber());
            imageData.postValue(selectedContact.getDrawable());
            isSaved.postValue(true);
        } else {
            selectedContact = null;
            // Unlike the postValue calls above, setValue changes the fields immediately and must
            // run on the main thread; the image is reset to the provider's onboarding icon.
            nameData.setValue("");
            phoneData.setValue("");
            imageData.setValue(drawableProvider.getOnboardingContactIcon());
            isSaved.postValue(false);
        }
    }

    public void setImage(Drawable drawable) {
        imageData.postValue(drawable);
    }

    @Override
    public LiveData<Boolean> getEnabledLive() {
        return canSave;
    }

    /**
     * Validates all contact properties for themselves and in comparison to the current contact
     */
    public final class SaveValidator extends MediatorLiveData<Boolean> {
        // Pair for name
        public boolean nameValid;
        public boolean nameChanged;

        // Pair for phone
        public boolean phoneValid;
        public boolean phoneChanged;

        // Pair for image
        public boolean imageValid;
        public boolean imageChanged;

        public SaveValidator() {
            addSource(nameData, this::onNameChanged);
            addSource(phoneData, this::onPhoneChanged);
            addSource(imageData, value -> {
                imageValid = value != null;
                // A changed image is detected by reference, so a different Drawable object counts
                // as changed even when it shows the same picture.
                imageChanged = selectedContact == null || selectedContact.getDrawable() != value;
                update();
            });
        }

        private void onNameChanged(String value) {
            nameValid = value != null && value.length() > 0;
            // With no loaded contact, every value counts as a change, so a new contact only needs
            // valid fields.
            nameChanged = selectedContact == null || !selectedContact.getName().equals(value);
            update();
        }

        private void onPhoneChanged(String value) {
            phoneValid = value != null && value.length() > 0;
            phoneChanged = selectedContact == null || !selectedContact.getPhoneNumber().equals(value);
            update();
        }

        public final void update() {
            // For example, a loaded contact with all fields valid but none changed yields false;
            // editing the phone then yields true.
            setValue(nameValid && phoneValid && imageValid && (nameChanged || phoneChanged || imageChanged));
        }
    }
}
