/*
 * Returns a 12-character device id. On first use it is derived from ANDROID_ID, if that is allowed
 * and present, or else from a random UUID, and it is stored under deviceID in the userdatahelper
 * badge, so later calls return the same value.
 */
package de.talnolor.utils.userid;

import android.content.Context;
import android.provider.Settings;

import app.core.Badge;
import app.core.ServiceLocator;

import java.util.UUID;

public class UserIdHelper {
    public static String getDeviceID(Context c, boolean isAndroidIdAllowed) {

        Badge preferenceStorage = ServiceLocator.services.createBadge("userdatahelper");

        // A stored id is returned even if isAndroidIdAllowed has changed since the id was created.
        String deviceID = preferenceStorage.get("deviceID");
        if (deviceID != null) {
            return deviceID;
        }

        String androidID = null;
        if (isAndroidIdAllowed) {
            androidID = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (androidID == null) {
            androidID = UUID.randomUUID().toString();
        }

        // Die ersten 12 alphanumerischen Zeichen verwenden, bei Bedarf mit '0' aufgefüllt
        StringBuilder DeviceIDBuilder = new StringBuilder(12);
        // Characters that are not letters or digits are skipped, and '0' fills in once the source
        // runs out. Example: "a-b" gives "ab0000000000".
        for (int i = 0, j = 0; i < 12; i++) {
            char ch;
            do {
                ch = j < androidID.length() ? androidID.charAt(j) : '0';
                j++;
            } while (!Character.isLetterOrDigit(ch));

            DeviceIDBuilder.append(ch);
        }

        deviceID = DeviceIDBuilder.toString();
        preferenceStorage.put("deviceID", deviceID);
        return deviceID;
    }


}
