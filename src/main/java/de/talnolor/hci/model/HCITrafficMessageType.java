/*
 * Enumerates the kinds of traffic message, from accidents and closures to weather hazards, with
 * each constant's string used as its JSON name, as its toString result and as the key through
 * which fromValue resolves a received string. The twenty-six constants are registered in a shared
 * static map when the class loads, and every later fromValue call only reads that map.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCITrafficMessageType {

    @SerializedName("AC")
    AC("AC"),
    @SerializedName("ACCIDENT")
    ACCIDENT("ACCIDENT"),
    @SerializedName("AT")
    AT("AT"),
    @SerializedName("BURNING_VEHICLE")
    BURNING_VEHICLE("BURNING_VEHICLE"),
    @SerializedName("CO")
    CO("CO"),
    @SerializedName("CONSTRUCTION_SITE")
    CONSTRUCTION_SITE("CONSTRUCTION_SITE"),
    @SerializedName("DANGER")
    DANGER("DANGER"),
    @SerializedName("DELAY")
    DELAY("DELAY"),
    @SerializedName("GENERIC")
    GENERIC("GENERIC"),
    @SerializedName("JUNCTION_CLOSED")
    JUNCTION_CLOSED("JUNCTION_CLOSED"),
    @SerializedName("LANE_CLOSED")
    LANE_CLOSED("LANE_CLOSED"),
    @SerializedName("OBSTRUCTION")
    OBSTRUCTION("OBSTRUCTION"),
    @SerializedName("RAIL_ROAD_CROSSING")
    RAIL_ROAD_CROSSING("RAIL_ROAD_CROSSING"),
    @SerializedName("RCLM")
    RCLM("RCLM"),
    @SerializedName("REROUTING")
    REROUTING("REROUTING"),
    @SerializedName("ROAD_CLOSED")
    ROAD_CLOSED("ROAD_CLOSED"),
    @SerializedName("RW")
    RW("RW"),
    @SerializedName("TRAFFIC_JAM")
    TRAFFIC_JAM("TRAFFIC_JAM"),
    @SerializedName("TRAFFIC_LIGHTS_DEFECT")
    TRAFFIC_LIGHTS_DEFECT("TRAFFIC_LIGHTS_DEFECT"),
    @SerializedName("U")
    U("U"),
    @SerializedName("WEATHER")
    WEATHER("WEATHER"),
    @SerializedName("WEATHER_HAIL")
    WEATHER_HAIL("WEATHER_HAIL"),
    @SerializedName("WEATHER_ICE")
    WEATHER_ICE("WEATHER_ICE"),
    @SerializedName("WEATHER_POOR_VISIBILITY")
    WEATHER_POOR_VISIBILITY("WEATHER_POOR_VISIBILITY"),
    @SerializedName("WEATHER_SNOW")
    WEATHER_SNOW("WEATHER_SNOW"),
    @SerializedName("WEATHER_WIND")
    WEATHER_WIND("WEATHER_WIND");
    /**
     * Wire string of the constant; set once in the constructor and read by toString and the static
     * block.
     */
    private final String value;
    private static Map<String, HCITrafficMessageType> constants = new HashMap<String, HCITrafficMessageType>();

    static {
        // Keys on value rather than name(), so a constant whose string differs from its identifier
        // is found by that string; two constants sharing a string would leave only the later one
        // in the map.
        for (HCITrafficMessageType c: values()) {
            constants.put(c.value, c);
        }
    }

    private HCITrafficMessageType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Matching is exact: "WEATHER" and "WEATHER_ICE" are separate keys, so no prefix match occurs,
     * and a string outside the list throws IllegalArgumentException instead of returning null.
     */
    public static HCITrafficMessageType fromValue(String value) {
        HCITrafficMessageType constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
