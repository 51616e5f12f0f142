/*
 * Process-wide repository for emergency contacts, backed by a Room DAO. Reads come from one
 * LiveData fetched in the constructor. Inserts, updates and deletions are posted to a
 * single-thread executor, so they run off the caller's thread, one at a time, in the order they
 * were submitted. Before any rows are deleted, each contact's bitmap storage id is passed to
 * bitmapStorage.onIndex.
 */
package app.core;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EmergencyContactRepository {
    /**
     * Created lazily by getInstance and then reused for every later call, whatever context that
     * call passes.
     */
    public static EmergencyContactRepository instance;
    public final EmergencyContactStore2 contactDao;
    /**
     * Fetched once from the DAO; getContacts always returns this same object.
     */
    public final LiveData<List<EmergencyContact>> contacts;
    public final Executor executor;
    public final IndexListener bitmapStorage;

    public final class DeleteContactsTask implements Runnable {
        public final EmergencyContact[] contacts;

        public DeleteContactsTask(EmergencyContact... emergencyContactArr) {
            this.contacts = emergencyContactArr;
        }

        @Override
        public final void run() {
            // Makes one onIndex call per contact, using the ids held by the passed objects, all
            // before deleteContacts runs; an empty array reaches deleteContacts with no contacts.
            for (EmergencyContact emergencyContact : this.contacts) {
                EmergencyContactRepository.this.bitmapStorage.onIndex(emergencyContact.getBitmapStorageId());
            }
            EmergencyContactRepository.this.contactDao.deleteContacts(this.contacts);
        }
    }

    public final class DeleteContactsWithBitmapsTask implements Runnable {
        public final EmergencyContact[] contacts;

        public DeleteContactsWithBitmapsTask(EmergencyContact... emergencyContactArr) {
            this.contacts = emergencyContactArr;
        }

        @Override
        public final void run() {
            // Same order as in DeleteContactsTask: every bitmap id goes to onIndex before the
            // deleteContacts call.
            for (EmergencyContact emergencyContact : this.contacts) {
                EmergencyContactRepository.this.bitmapStorage.onIndex(emergencyContact.getBitmapStorageId());
            }
            EmergencyContactRepository.this.contactDao.deleteContacts(this.contacts);
        }
    }

    public final class InsertContactsTask implements Runnable {
        public final EmergencyContact[] contacts;

        public InsertContactsTask(EmergencyContact... emergencyContactArr) {
            this.contacts = emergencyContactArr;
        }

        @Override
        public final void run() {
            EmergencyContactRepository.this.contactDao.insertContacts(this.contacts);
        }
    }

    public EmergencyContactRepository(ExecutorService executorService, EmergencyContactStore2 emergencyContactDao, BitmapCache3 contactBitmapStore) {
        this.executor = executorService;
        this.contactDao = emergencyContactDao;
        this.bitmapStorage = contactBitmapStore;
        this.contacts = emergencyContactDao.getContacts();
    }

    public static EmergencyContactRepository getInstance(Context context) {
        if (instance == null) {
            // Only the application context reaches the database, and the single-thread executor
            // created here serves every write of this instance.
            instance = new EmergencyContactRepository(Executors.newSingleThreadExecutor(), EmergencyContactDatabase.getInstance(context.getApplicationContext()).emergencyContactDao(), ServiceLocator.createSession());
        }
        return instance;
    }

    public final void deleteContacts(EmergencyContact... emergencyContactArr) {
        this.executor.execute(new DeleteContactsWithBitmapsTask(emergencyContactArr));
    }

    public final LiveData<List<EmergencyContact>> getContacts() {
        return this.contacts;
    }

    public final void updateContact(EmergencyContact contact) {
        // The lambda captures contact, so the object passed here is the one updated when the
        // executor later runs the task.
        this.executor.execute(() -> this.contactDao.updateContacts(contact));
    }

    public final void insertContacts(EmergencyContact... emergencyContactArr) {
        this.executor.execute(new InsertContactsTask(emergencyContactArr));
    }
}
