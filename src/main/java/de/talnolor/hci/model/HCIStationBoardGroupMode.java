/*
 * Enumerates the five station-board grouping modes, each carrying its wire string, with fromValue
 * resolving a string to its constant through a static map.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIStationBoardGroupMode {

    @SerializedName("NONE")
    NONE("NONE"),
    @SerializedName("PLTF")
    PLTF("PLTF"),
    @SerializedName("PROD")
    PROD("PROD"),
    @SerializedName("STOP")
    STOP("STOP"),
    @SerializedName("TIME")
    TIME("TIME");

    private final String value;
    /**
     * Declared before the static block at the end of the enum; static initializers run in source
     * order, so this map already exists when that block fills it, and the order must stay that
     * way.
     */
    private static Map<String, HCIStationBoardGroupMode> constants = new HashMap<>();

    private HCIStationBoardGroupMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static HCIStationBoardGroupMode fromValue(String value) {
        HCIStationBoardGroupMode constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    static {
        for (HCIStationBoardGroupMode c : HCIStationBoardGroupMode.values()) {
            constants.put(c.value, c);
        }
    }

}
