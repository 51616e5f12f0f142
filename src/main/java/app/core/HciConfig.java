/*
 * Reads HCI server settings from MainConfig.instance through static lookups and throws
 * IllegalArgumentException when a required key is missing.
 */
package app.core;

import de.talnolor.app.MainConfig;

import java.util.Locale;

public final class HciConfig {

    public static String getHciExtension() {
        if (!isHciExtEnabled()) {
            return null;
        }
        return MainConfig.instance.getString("HCI_EXT", null);
    }

    /**
     * The debug override wins over the config and supplies only a server URL, with null for the
     * document part.
     */
    public static UrlBuilder getHciUrls() {
        if (DebugPrefsKt.getBoolPref("hci_url_override_enable")) {
            return new UrlBuilder(DebugPrefsKt.getPref("hci_url_override_url"), null);
        }
        if (!MainConfig.instance.hasKey("URL_HCI_SERVER") || !MainConfig.instance.hasKey("URL_HCI_DOCUMENT")) {
            throw new IllegalArgumentException("missing configuration for: URL_HCI_SERVER or URL_HCI_DOCUMENT");
        }
        return new UrlBuilder(MainConfig.instance.getString("URL_HCI_SERVER", null), MainConfig.instance.getString("URL_HCI_DOCUMENT", null));
    }

    public static int getHciValidationMode() {
        if (MainConfig.instance.hasKey("HCI_VALIDATION")) {
            try {
                // Upper-casing with Locale.US keeps the result independent of the device locale.
                // An unknown value or any parse failure falls back to mode 1, and so does a
                // missing key.
                return HciValidationType.valueOf(MainConfig.instance.getString("HCI_VALIDATION", "").toUpperCase(Locale.US));
            } catch (Exception ignored) {
            }
        }
        return 1;
    }

    public static String getHciChecksum() {
        // A checksum is needed only in validation modes 2 and 3; other modes return null without
        // reading HCI_CHECKSUM.
        if (getHciValidationMode() != 2 && getHciValidationMode() != 3) {
            return null;
        }
        if (MainConfig.instance.hasKey("HCI_CHECKSUM")) {
            return MainConfig.instance.getString("HCI_CHECKSUM", null);
        }
        throw new IllegalArgumentException("missing configuration for: HCI_CHECKSUM");
    }

    public static boolean isHciExtEnabled() {
        return MainConfig.instance.hasKey("HCI_EXT");
    }
}
