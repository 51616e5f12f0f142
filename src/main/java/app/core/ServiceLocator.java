/*
 * Holds one ContextResourceProvider in a static field and routes store, config and session lookups
 * to it; initialize must run first, because every other method reads services. clearStorage wipes
 * the app's SharedPreferences files whose names start with "storage_".
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public final class ServiceLocator {
    public static ContextResourceProvider services;

    public static Badge getStore(String name) {
        return services.createBadge(name);
    }

    public static void clearStorage() {
        ContextResourceProvider sl = services;
        Context wrapper = sl.context;

        // shared_prefs lies beside the files directory inside the app's data directory.
        File directory = new File(wrapper.getFilesDir().getParentFile(), "shared_prefs");
        File[] files = directory.listFiles();
        if (files == null) return;
        for (File f : files) {
            String fileName = f.getName();
            if (!f.isFile() || !fileName.startsWith("storage_")) {
                continue;
            }

            if (fileName.endsWith(".xml")) {
                String store = fileName.substring(0, fileName.lastIndexOf('.'));
                SharedPreferences sp = wrapper.getSharedPreferences(store, Context.MODE_PRIVATE);
                // Clearing through SharedPreferences first also empties any copy of the store
                // already loaded in memory.
                sp.edit().clear().commit();
            }

            // A failed delete stops the loop, so the remaining files stay.
            if (!f.delete()) throw new RuntimeException("unable to delete file");
        }
    }

    public static EncryptedSharedPrefMapStorage getConfig(String resourceName) {
        return services.loadIcon(resourceName);
    }

    public static BitmapCache3 createSession() {
        ContextResourceProvider sl = services;
        return new BitmapCache3(sl.context);
    }

    public static void initialize(Context context) {
        // Later calls keep the first provider and ignore their context.
        if (services == null) services = new ContextResourceProvider(context);
    }
}
