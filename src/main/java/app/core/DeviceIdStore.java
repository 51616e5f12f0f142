/*
 * Reads the stored device id from the "website_data" preference store and may return null.
 */
package app.core;

import androidx.annotation.Nullable;

public final class DeviceIdStore {

    public final EncryptedSharedPrefMapStorage prefs = ServiceLocator.getConfig("website_data");

    @Nullable
    public final String getDeviceId() {
        return prefs.get("spfDeviceId");
    }
}
