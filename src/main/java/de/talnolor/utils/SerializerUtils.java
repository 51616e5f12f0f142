package de.talnolor.utils;

import android.util.Base64;

/**
 * Encodings used when values are stored as text.
 */
public final class SerializerUtils {

    private SerializerUtils() {
    }

    /** Base64 without line breaks, so the result can serve as a storage key. */
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
