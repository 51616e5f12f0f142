package de.talnolor.utils;

/**
 * A configured credential (HCI checksum, basic auth user and password) as it is sent: the value
 * the config table holds.
 */
public final class ConfigVariation {

    private ConfigVariation() {
    }

    public static String output(String value) {
        return value;
    }
}
