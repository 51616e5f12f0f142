/*
 * Enumerates the three station-board sort types EVAID, PT and RT; toString returns the wire string
 * and fromValue reverses it through a static map, so fromValue(t.toString()) returns t for every
 * constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIStationBoardSortType {

    @SerializedName("EVAID")
    EVAID("EVAID"),
    @SerializedName("PT")
    PT("PT"),
    @SerializedName("RT")
    RT("RT");
    private final String value;
    private static Map<String, HCIStationBoardSortType> constants = new HashMap<>();

    static {
        for (HCIStationBoardSortType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStationBoardSortType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCIStationBoardSortType fromValue(String value) {
        HCIStationBoardSortType constant = constants.get(value);
        if (constant == null) {
            // Reached for any string outside those three, including null and lowercase forms.
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
