/*
 * Runs the contact editor's view model against the Room database and reads the table back with raw
 * SQL. Each step is checked in the stored rows rather than through the repository. Writes go
 * through the repository's executor, and awaitWrites waits on it before each read.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmergencyContactsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each row comes back as uid:name:phone in uid order, so one list comparison checks both
     * content and count.
     */
    private List<String> storedRows() throws Exception {
        // Room refuses queries on the main thread, which is the test thread here.
        return Executors.newSingleThreadExecutor().submit(() -> {
            List<String> rows = new ArrayList<>();
            try (Cursor c = EmergencyContactDatabase.getInstance(context).query("SELECT uid, name, phone_number FROM emergency_contact ORDER BY uid", null)) {
                while (c.moveToNext()) {
                    rows.add(c.getInt(0) + ":" + c.getString(1) + ":" + c.getString(2));
                }
            }
            return rows;
        }).get();
    }

    /**
     * Submits an empty task to the repository's executor and waits for it. Given the tasks run in
     * order, the writes queued before it have finished.
     */
    private void awaitWrites(EmergencyContactRepository repository) throws Exception {
        ((ExecutorService) repository.executor).submit(() -> { }).get();
    }

    @Test
    public void contactIsAddedEditedAndDeletedThroughTheEditorViewModel() throws Exception {
        ServiceLocator.initialize(context);
        EmergencyContactRepository repository = EmergencyContactRepository.getInstance(context);
        EmergencyContactViewModel editor = new EmergencyContactViewModel(repository, new ContextIconProvider(context));

        // With no contact set, save inserts a new row.
        editor.setContact(null);
        editor.getName().setValue("Anna");
        editor.getPhone().setValue("+43 1 234");
        editor.save();
        awaitWrites(repository);
        List<String> rows = storedRows();
        assertEquals(1, rows.size());
        // The database assigns the uid, so only the name and phone are matched.
        assertTrue(rows.get(0).endsWith(":Anna:+43 1 234"));

        int uid = Integer.parseInt(rows.get(0).split(":")[0]);
        // A contact carrying the stored uid makes the next save update that row instead of adding
        // one. Its icon entry is not checked.
        EmergencyContact stored = new EmergencyContact("Anna", "+43 1 234", new DrawableEntry(null, 0));
        stored.setUid(uid);
        editor.setContact(stored);
        editor.getPhone().setValue("+43 1 999");
        editor.save();
        awaitWrites(repository);
        assertEquals(List.of(uid + ":Anna:+43 1 999"), storedRows());

        // delete removes the contact last set on the editor, which leaves the table empty.
        editor.delete();
        awaitWrites(repository);
        assertEquals(List.of(), storedRows());
    }
}
