/*
 * Caches a non-OK client-info state in a key-value store as JSON tagged with the app version code
 * and language. The cached state is returned only while both tags still match the running app, and
 * otherwise the default OK state is returned. A missing entry therefore always means OK.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.gson.Gson;
import de.talnolor.utils.AppUtils;

public final class ServerClientInfoStore {
    public static ClientInfoState loadServerClientInfo(Context context) {
        CachedClientInfo cachedClientInfo = null;
        // Default result used whenever no valid matching cache entry exists.
        ClientInfoState clientInfoState = new ClientInfoState(ClientInfoState.VersionState.OK, null, null);
        Badge store = ServiceLocator.getStore("serversideclientinfo");
        int versionCode = AppUtils.getVersionCode();
        String language = context.getString(R.string.haf_config_language_key2);
        String storedJson = store.get("serversideclientinfokey");
        if (storedJson != null) {
            try {
                // Malformed JSON is swallowed, leaving cachedClientInfo null so that the stale
                // entry is removed below.
                cachedClientInfo = new Gson().fromJson(storedJson, CachedClientInfo.class);
            } catch (Exception ignored) {
            }
            // Example: an entry stored under version code 120 is read by version 121, so the entry
            // is deleted and OK is returned. A language change has the same effect.
            if (cachedClientInfo == null || versionCode != cachedClientInfo.appVersion || !language.equals(cachedClientInfo.language)) {
                if (store.hasKey("serversideclientinfokey")) {
                    store.remove("serversideclientinfokey");
                }
            } else {
                clientInfoState = cachedClientInfo.clientInfo;
            }
        }
        return clientInfoState;
    }

    public static void saveServerClientInfo(Context context, ClientInfoState clientInfoState) {
        Badge store = ServiceLocator.getStore("serversideclientinfo");
        // Only non-OK states are persisted, and saving OK clears any stored entry.
        if (clientInfoState.getVersionState() != ClientInfoState.VersionState.OK) {
            CachedClientInfo cachedClientInfo = new CachedClientInfo();
            cachedClientInfo.clientInfo = clientInfoState;
            cachedClientInfo.appVersion = AppUtils.getVersionCode();
            cachedClientInfo.language = context.getString(R.string.haf_config_language_key2);
            store.put("serversideclientinfokey", new Gson().toJson(cachedClientInfo));
        } else if (store.hasKey("serversideclientinfokey")) {
            store.remove("serversideclientinfokey");
        }
    }

    public static final class CachedClientInfo {
        public int appVersion;
        public ClientInfoState clientInfo;
        public String language;

        private CachedClientInfo() {
        }
    }
}
