/*
 * Hashes UTF-8 text with MD5 or SHA-1 through MessageDigest and renders the bytes with hex.
 */
package de.talnolor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash digests as lower-case hex strings.
 */
public final class EncryptionUtils {

    private EncryptionUtils() {
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String sha(String text) {
        return digest("SHA-1", text);
    }

    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xf undoes sign extension: byte -1 gives (b >> 4) & 0xf = 15 and b &
            // 0xf = 15, so "ff"; forDigit yields lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as an unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
