/*
 * Keeps one lazily created shared map from profile name to offline map support data. The map is
 * loaded from JSON in the offlinesettings store and extended by putPath. getPackageDir turns a
 * profile's base package into a directory under the app's external tiles folder.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.gson.Gson;
import de.talnolor.maps.pojo.OfflineSupport;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class OfflinePathStore {
    public static OfflinePathStore instance;
    public Map<String, OfflineSupport> offlinePaths = new HashMap<>();

    public static OfflinePathStore getInstance() {
        if (instance == null) {
            instance = new OfflinePathStore();
        }
        return instance;
    }

    /**
     * Replaces the whole map with the stored JSON. If the key is missing, the value is empty or
     * any exception occurs, the current map is kept.
     */
    public void loadPaths() {
        try {
            Badge store = ServiceLocator.getStore("offlinesettings");
            if (store.hasKey("offlinepaths")) {
                String pathsSettings = store.get("offlinepaths");
                if(!TextUtils.isEmpty(pathsSettings)) {
                    Type type = new OfflinePathsTypeToken().getType();
                    offlinePaths = new Gson().fromJson(pathsSettings, type);
                }
            }
        } catch (Exception e) {
            // no map paths available
        }
    }

    public void putPath(String profile, OfflineSupport support) {
        // Changes only the in-memory map. Nothing here writes it back to the store.
        offlinePaths.put(profile, support);
    }

    public String getPackageDir(Context context, String profile) {
        OfflineSupport offlinePath = offlinePaths.get(profile);
        if(offlinePath != null && !TextUtils.isEmpty(offlinePath.getBasePackage())) {
            // For a files dir /x/tiles and base package p this gives /x/tiles/p. An unknown
            // profile or an empty base package gives null.
            return context.getExternalFilesDir("tiles") + File.separator + offlinePath.getBasePackage();
        }
        return null;
    }
}
