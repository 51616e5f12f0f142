/*
 * Enum of 26 weather conditions, each constant storing a wire string identical to its name. At
 * class load a static block copies every constant into a string-keyed map; fromValue reads that
 * map to resolve incoming text, and toString returns the stored string, so fromValue(x.toString())
 * yields x for every constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants are listed alphabetically by code, so ordinal and compareTo follow that spelling
 * order, not any ranking of severity: HAIL sorts before HEAVY_FOG, and UNDEF sits near the end.
 */
public enum HCIWeatherType
{

    /**
     * 
     *                 clear
     *                 
     */
    @SerializedName("CLEAR")
    CLEAR("CLEAR"),
    /**
     * 
     *                 cloudy
     *                 
     */
    @SerializedName("CLOUDY")
    CLOUDY("CLOUDY"),
    /**
     * 
     *                 drizzle
     *                 
     */
    @SerializedName("DRIZZLE")
    DRIZZLE("DRIZZLE"),
    /**
     * 
     *                 dry
     *                 
     */
    @SerializedName("DRY")
    DRY("DRY"),
    /**
     * 
     *                 fog
     *                 
     */
    @SerializedName("FOG")
    FOG("FOG"),
    /**
     * 
     *                 hail
     *                 
     */
    @SerializedName("HAIL")
    HAIL("HAIL"),
    /**
     * 
     *                 thick fog
     *                 
     */
    @SerializedName("HEAVY_FOG")
    HEAVY_FOG("HEAVY_FOG"),
    /**
     * 
     *                 heavy hail
     *                 
     */
    @SerializedName("HEAVY_HAIL")
    HEAVY_HAIL("HEAVY_HAIL"),
    /**
     * 
     *                 heavy rain
     *                 
     */
    @SerializedName("HEAVY_RAIN")
    HEAVY_RAIN("HEAVY_RAIN"),
    /**
     * 
     *                 heavy sandstorm
     *                 
     */
    @SerializedName("HEAVY_SANDSTORM")
    HEAVY_SANDSTORM("HEAVY_SANDSTORM"),
    /**
     * 
     *                 heavy snow
     *                 
     */
    @SerializedName("HEAVY_SNOW")
    HEAVY_SNOW("HEAVY_SNOW"),
    /**
     * 
     *                 partially cloudy
     *                 
     */
    @SerializedName("PARTIALLY_CLOUDY")
    PARTIALLY_CLOUDY("PARTIALLY_CLOUDY"),
    /**
     * 
     *                 rain
     *                 
     */
    @SerializedName("RAIN")
    RAIN("RAIN"),
    /**
     * 
     *                 rain shower
     *                 
     */
    @SerializedName("RAIN_SHOWER")
    RAIN_SHOWER("RAIN_SHOWER"),
    /**
     * 
     *                 sandstorm
     *                 
     */
    @SerializedName("SANDSTORM")
    SANDSTORM("SANDSTORM"),
    /**
     * 
     *                 sleet
     *                 
     */
    @SerializedName("SLEET")
    SLEET("SLEET"),
    /**
     * 
     *                 sleet shower
     *                 
     */
    @SerializedName("SLEET_SHOWER")
    SLEET_SHOWER("SLEET_SHOWER"),
    /**
     * 
     *                 slightly cloudy
     *                 
     */
    @SerializedName("SLIGHTLY_CLOUDY")
    SLIGHTLY_CLOUDY("SLIGHTLY_CLOUDY"),
    /**
     * 
     *                 slippery road
     *                 
     */
    @SerializedName("SLIPPERY_ROAD")
    SLIPPERY_ROAD("SLIPPERY_ROAD"),
    /**
     * 
     *                 snow
     *                 
     */
    @SerializedName("SNOW")
    SNOW("SNOW"),
    /**
     * 
     *                 snow shower
     *                 
     */
    @SerializedName("SNOW_SHOWER")
    SNOW_SHOWER("SNOW_SHOWER"),
    /**
     * 
     *                 storm
     *                 
     */
    @SerializedName("STORM")
    STORM("STORM"),
    /**
     * 
     *                 thunderstorm
     *                 
     */
    @SerializedName("THUNDERSTORM")
    THUNDERSTORM("THUNDERSTORM"),
    /**
     * 
     *                 thunderstorm with sandstorm
     *                 
     */
    @SerializedName("THUNDER_SANDSTORM")
    THUNDER_SANDSTORM("THUNDER_SANDSTORM"),
    /**
     * 
     *                 undefined
     *                 
     */
    @SerializedName("UNDEF")
    UNDEF("UNDEF"),
    /**
     * 
     *                 wet and cold
     *                 
     */
    @SerializedName("WET_AND_COLD")
    WET_AND_COLD("WET_AND_COLD");
    /**
     * Holds the serialized code; it is final, so each constant's code is fixed once the
     * constructor runs.
     */
    private final String value;
    /**
     * Shared by every constant; it starts empty and receives its 26 entries only in the static
     * block below.
     */
    private static Map<String, HCIWeatherType> constants = new HashMap<String, HCIWeatherType>();

    /**
     * Runs after all constants and the map field are initialized; the constructor cannot register
     * itself into the map because enum constants are created before the map exists, while the
     * field is still null.
     */
    static
    {
        for (HCIWeatherType c : values())
        {
            // Each code is distinct, so no put overwrites another, and the map ends with one entry
            // per constant.
            constants.put(c.value, c);
        }
    }

    private HCIWeatherType(String value)
    {
        this.value = value;
    }

    public static HCIWeatherType fromValue(String value)
    {
        // HashMap.get returns null for codes outside the 26, for a different case such as "rain",
        // and for a null argument, since no null key is stored.
        HCIWeatherType constant = constants.get(value);
        if (constant == null)
        {
            // The rejected input becomes the exception message, so a failed lookup of "RAINY"
            // reports "RAINY".
            throw new IllegalArgumentException(value);

        } else
        {
            return constant;

        }
    }

    @Override
    public String toString()
    {
        return this.value;
    }
}
