/*
 * Enumerates eight station-board types in two parallel sets, ARR and DEP, each with EQUIVS, MAST
 * and STATION forms, every constant carrying its wire string; JSON uses the @SerializedName string
 * and fromValue resolves a string through a static map built once.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIStationBoardType {

    @SerializedName("ARR")
    ARR("ARR"),
    @SerializedName("ARR_EQUIVS")
    ARR_EQUIVS("ARR_EQUIVS"),
    @SerializedName("ARR_MAST")
    ARR_MAST("ARR_MAST"),
    @SerializedName("ARR_STATION")
    ARR_STATION("ARR_STATION"),
    @SerializedName("DEP")
    DEP("DEP"),
    @SerializedName("DEP_EQUIVS")
    DEP_EQUIVS("DEP_EQUIVS"),
    @SerializedName("DEP_MAST")
    DEP_MAST("DEP_MAST"),
    @SerializedName("DEP_STATION")
    DEP_STATION("DEP_STATION");
    private final String value;
    private static Map<String, HCIStationBoardType> constants = new HashMap<>();

    static {
        for (HCIStationBoardType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIStationBoardType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCIStationBoardType fromValue(String value) {
        // Exact lookup: "ARR_STATION" returns ARR_STATION, while "ARR-STATION" or "arr_station"
        // falls through to the exception.
        HCIStationBoardType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
