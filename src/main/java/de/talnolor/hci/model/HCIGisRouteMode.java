/*
 * Converts between route-mode codes and constants in both directions. Each constant stores its
 * code, and toString returns that code. The static block builds the code-to-constant map only
 * after every constant is constructed, since constructors cannot reach it.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIGisRouteMode {

    @SerializedName("B")
    B("B"),
    @SerializedName("F")
    F("F"),
    @SerializedName("T")
    T("T"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIGisRouteMode> constants = new HashMap<String, HCIGisRouteMode>();

    static {
        for (HCIGisRouteMode c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIGisRouteMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }


    /**
     * Only the four stored codes resolve: fromValue("T") gives T, whereas "t", an empty string or
     * null fails with IllegalArgumentException holding the input.
     */
    public static HCIGisRouteMode fromValue(String value) {
        HCIGisRouteMode hciGisRouteMode = constants.get(value);
        if (hciGisRouteMode == null) {
            throw new IllegalArgumentException(value);
        } else {
            return hciGisRouteMode;
        }
    }
}
