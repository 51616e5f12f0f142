package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigAndStorageTest {

    @Test
    public void configTableReadsFlagsAsZeroOrOneElseDefault() {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertTrue(store.getBoolean("USE_NAVIGATION_DRAWER", false));
        assertFalse(store.getBoolean("USE_BOTTOM_NAVIGATION", true));
        // "back" is neither 0 nor 1, and a missing key has no value: both give the default
        assertTrue(store.getBoolean("QUIT_CONFIRM_MODE", true));
        assertFalse(store.getBoolean("NO_SUCH_KEY", false));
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

        store.clearAll();
        assertTrue(store.getKeys().isEmpty());
        assertTrue(store.prefs.contains(":data_version"));

        store.put("a", "2");
        context.getSharedPreferences("other", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        store.prefs.edit().commit();
        ServiceLocator.clearStorage();
        File prefsDir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        assertFalse(new File(prefsDir, "storage_my_app.xml").exists());
        assertTrue(new File(prefsDir, "other.xml").exists());
        assertNull(store.get("a"));
    }
}
