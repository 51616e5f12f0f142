/*
 * Checks the favourites chooser that pins a home-screen shortcut for one webcam list. Each test
 * builds the chooser activity with Robolectric and reads its list view. Tests that pin first
 * enable pin support on the shadow ShortcutManager and then inspect the pinned shortcut's intent
 * extras. The seeded database must exist before the chooser is set up. The exceptions are the two
 * tests that check the lookup after a failed first read and the error-then-reload path.
 */
package at.taltetra.unterwegs.favwidget;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.UnterwegsDb;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritesWidgetConfigActivityTest {
    /**
     * Robolectric gives one application per test, so the database and shortcuts from one test
     * don't carry into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aChosenFavouriteListBecomesAWebcamShortcut() {
        UnterwegsDb.create(app);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Without this flag a pin request can't be made, and getPinnedShortcuts would stay empty.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        Activity chooser = Robolectric.buildActivity(FavoritesWidgetConfigActivity.class).setup().get();
        ListView lists = chooser.findViewById(R.id.configFavItems);
        // The seeded table holds the two lists "Meine Webcams" and "Pendeln".
        assertEquals(2, lists.getAdapter().getCount());
        // Position 1 is the second list. The extras checked below show that it is "Pendeln".
        shadowOf(lists).performItemClick(1);

        assertTrue(chooser.isFinishing());
        Intent open = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals("WEBCAMFAV", open.getStringExtra("shortcutSubapp"));
        assertEquals("Pendeln", open.getCharSequenceExtra("shortcutFavNameData").toString());
    }

    @Test
    public void aSecondListGetsItsOwnShortcut() {
        UnterwegsDb.create(app);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        // A fresh chooser is built for each list, because picking an item finishes the activity.
        // Positions 0 and 1 are picked once each.
        for (int list = 0; list < 2; list++) {
            Activity chooser = Robolectric.buildActivity(FavoritesWidgetConfigActivity.class).setup().get();
            shadowOf((ListView) chooser.findViewById(R.id.configFavItems)).performItemClick(list);
        }
        // Two pins show that the second list's shortcut didn't replace the first, so the shortcuts
        // don't share one id.
        assertEquals(2, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void theListsAreFoundWhereTheAppCreatesItsDatabaseAfterAFirstFailedLook() {
        // This first setup runs with no database anywhere, which is the failed look that comes
        // before the data appears.
        Robolectric.buildActivity(FavoritesWidgetConfigActivity.class).setup();
        String webview = app.getFilesDir().getAbsolutePath().replace("files", "app_webview/databases");
        new File(webview + "/file__0").mkdirs();
        // Renaming rather than copying empties the default location, so the lists can only come
        // from the WebView directory with the name "1" below.
        assertTrue(UnterwegsDb.create(app).renameTo(new File(webview + "/file__0/1")));
        // The index maps the name "UnterwegsDB" to id "1", which matches the "file__0/1" file just
        // moved there.
        SQLiteDatabase index = SQLiteDatabase.openOrCreateDatabase(webview + "/Databases.db", null);
        index.execSQL("CREATE TABLE Databases (name TEXT, id TEXT)");
        index.execSQL("INSERT INTO Databases VALUES ('UnterwegsDB', '1')");
        index.close();

        Activity chooser = Robolectric.buildActivity(FavoritesWidgetConfigActivity.class).setup().get();
        assertEquals(2, ((ListView) chooser.findViewById(R.id.configFavItems)).getAdapter().getCount());
    }

    @Test
    public void withoutTheAppsDataItShowsTheErrorAndReloadTriesAgain() {
        Activity chooser = Robolectric.buildActivity(FavoritesWidgetConfigActivity.class).setup().get();
        // With no database the error text is shown instead of the lists.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.configErrorText).getVisibility());
        UnterwegsDb.create(app);
        // The database is created only after the first failure, so the two lists can come only
        // from the reload.
        chooser.findViewById(R.id.refresh_config_list).performClick();
        assertEquals(View.GONE, chooser.findViewById(R.id.configErrorText).getVisibility());
        assertEquals(2, ((ListView) chooser.findViewById(R.id.configFavItems)).getAdapter().getCount());
    }
}
