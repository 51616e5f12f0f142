/*
 * Exercises the app's storage layers under Robolectric: flag and string lookups in the config
 * table, and named key-value stores that ServiceLocator opens over shared-preferences files. It
 * also covers the executor-backed profile store across a delete and undo, and the placeholders of
 * formatted string resources. ServiceLocator.initialize is called before getStore or clearStorage
 * is used.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import de.talnolor.android.R;
import de.talnolor.data.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigAndStorageTest {

    @Test
    public void configTableReadsFlagsAsZeroOrOneElseDefault() {
        // The asserts rely on the table holding 1 for USE_NAVIGATION_DRAWER, 0 for
        // USE_BOTTOM_NAVIGATION and back for QUIT_CONFIRM_MODE.
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertTrue(store.getBoolean("USE_NAVIGATION_DRAWER", false));
        assertFalse(store.getBoolean("USE_BOTTOM_NAVIGATION", true));
        // "back" is neither 0 nor 1, and a missing key has no value: both give the default
        assertTrue(store.getBoolean("QUIT_CONFIRM_MODE", true));
        assertFalse(store.getBoolean("NO_SUCH_KEY", false));
        // getStringOrDefault returns the raw value even where getBoolean rejected it, and gives
        // the default only for a missing key.
        assertEquals("back", store.getStringOrDefault("QUIT_CONFIRM_MODE", "x"));
        assertEquals("x", store.getStringOrDefault("NO_SUCH_KEY", "x"));
    }

    @Test
    public void storesShareSanitizedFilesAndClearStorageRemovesOnlyThem() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.initialize(context);
        Badge store = ServiceLocator.getStore("my-app");
        store.put("a", "1");
        store.setBytes("b", new byte[]{1, 2});
        // names that differ only in non-alphanumeric characters open the same file
        assertEquals("1", ServiceLocator.getStore("my.app").get("a"));
        assertEquals(2, ServiceLocator.getStore("my_app").getBytes("b").length);

        // clearAll drops every user key but keeps the :data_version entry in the underlying
        // preferences. getKeys leaves that entry out, so it comes back empty.
        store.clearAll();
        assertTrue(store.getKeys().isEmpty());
        assertTrue(store.prefs.contains(":data_version"));

        store.put("a", "2");
        // This file is written outside any store and committed so it exists on disk, showing that
        // clearStorage leaves other preferences files alone.
        context.getSharedPreferences("other", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        // An empty commit writes the store's pending value to disk. Without it the file might not
        // exist yet, and the exists check below would pass without proving anything.
        store.prefs.edit().commit();
        ServiceLocator.clearStorage();
        File prefsDir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        // The file name is storage_ plus the sanitized name, with the hyphen of my-app turned into
        // an underscore.
        assertFalse(new File(prefsDir, "storage_my_app.xml").exists());
        assertTrue(new File(prefsDir, "other.xml").exists());
        // The store instance still in hand reads nothing after clearStorage, so clearing affects
        // open stores as well as files.
        assertNull(store.get("a"));
    }

    /** A request profile deleted and taken back (undo) while the storage thread is still busy stays stored. */
    @Test
    public void profileTakenBackBeforeItsDeletionIsWrittenStaysStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.initialize(context);
        AppConfig.instance = new AppConfig(context, new PreferenceStore(context));
        ThreadPoolExecutor executor = RemoteFavoriteStore.createExecutor();
        RemoteFavoriteStore profiles = new RemoteFavoriteStore(executor, new ProfileSerializer());
        RequestProfile profile = new RequestProfile(new ConnectionRequestParams(new Location("Graz Hbf", Location.TYP_STATION), null, null));
        profiles.addLocation(profile, false);
        // Waiting on an empty task lets the earlier write land first; the test relies on the
        // executor running tasks in submission order.
        executor.submit(() -> { }).get();
        assertTrue(profiles.profileStorage.hasKey(profile.id));

        // the storage thread is still busy with other work
        CountDownLatch busy = new CountDownLatch(1);
        // This task holds the storage thread until the latch is counted down, so the delete and
        // the undo below both queue behind it.
        executor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        // the user deletes the profile (the one-argument addLocation takes it out) and undoes that
        profiles.addLocation(profile);
        // loadLocations is the undo step. It runs before either queued write reaches storage, so
        // the check is that the final state, not the delete, is what gets stored.
        profiles.loadLocations();
        busy.countDown();
        // Drains the queue again so the assertion sees what was finally written.
        executor.submit(() -> { }).get();
        assertTrue(profiles.profileStorage.hasKey(profile.id));
    }

    /**
     * Strings the code formats hold each argument it passes (a missing placeholder drops the value
     * from the screen); "" stands for an argument the code leaves empty in that case.
     */
    @Test
    public void formatStringsHoldTheArgumentsTheCodePasses() {
        android.content.res.Resources r = RuntimeEnvironment.getApplication().getResources();
        // Each row holds a string resource followed by the arguments in the order the code passes
        // them. contains("") is always true, so only the non-empty arguments are really checked.
        Object[][] calls = {
                {R.string.haf_descr_platform, "Pl.", "7"}, {R.string.haf_descr_conn_platform, "Platform", "7"},
                {R.string.haf_share_platform_short, "Pl.", "7"}, {R.string.haf_share_platform_long, "Platform", "7"},
                {R.string.haf_descr_stop_departure_platform_block, "Platform", "7"}, {R.string.haf_descr_stop_arrival_platform_block, "Platform", "7"},
                {R.string.haf_descr_messaging, "Info", "Lift out of order"}, {R.string.haf_descr_messaging_clickable, "Info", "Lift out of order"},
                {R.string.haf_change_format_none, "Walk", "", ""}, {R.string.haf_change_format_duration, "Walk", "5 min", ""},
                {R.string.haf_change_format_distance, "Walk", "", "300 m"}, {R.string.haf_change_format_duration_distance, "Walk", "5 min", "300 m"},
                {R.string.haf_connection_eco, 1.5}, {R.string.haf_connection_eco_small, 0.05},
                {R.string.haf_connection_subscription_sub, "0664 123"},
                {R.string.haf_map_favorite_marker_description, "Home"}, {R.string.haf_locating_default, 47.07, 15.44},
                {R.string.haf_network_downloading_message, 2, 5}, {R.string.haf_tariff_show_entitlement_error, "T-9"},
                {R.string.haf_xbook_booking_price_format, "12.50 EUR"},
                {R.string.haf_notification_last_arrival_long, "Flughafen", "19:37", "", "", "", "", ""},
        };
        for (Object[] call : calls) {
            // The first element is the resource id; the rest become the varargs of getString.
            Object[] args = Arrays.copyOfRange(call, 1, call.length);
            // getString formats the arguments with String.format rules. A missing placeholder
            // leaves a value out of the text, which the contains check then catches.
            String text = r.getString((Integer) call[0], args);
            for (Object arg : args) {
                // The failure message names the resource entry and the formatted text, so a
                // failure shows which string lost its placeholder.
                assertTrue(r.getResourceEntryName((Integer) call[0]) + ": " + text, text.contains(String.valueOf(arg)));
            }
        }
        // Plurals are checked separately: quantity 3 picks the plural form, and 3 is also passed
        // as the format argument.
        assertTrue(r.getQuantityString(R.plurals.haf_stopcount_total_format, 3, 3).contains("3"));
    }
}
