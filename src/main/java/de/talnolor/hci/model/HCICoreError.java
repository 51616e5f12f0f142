package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Callers compare against these codes; only OK is documented as success.
 */
public enum HCICoreError
{

    // generic authorization error
    @SerializedName("AUTH")
    AUTH("AUTH"), // Client version outdated
    @SerializedName("CLIENTVERSION")
    CLIENTVERSION("CLIENTVERSION"),
    @SerializedName("ERROR")
    ERROR("ERROR"),
    // generic error in graph handling
    @SerializedName("GRAPH")
    GRAPH("GRAPH"),
    @SerializedName("HAMM")
    HAMM("HAMM"),
    @SerializedName("HAMM_LOAD")
    HAMM_LOAD("HAMM_LOAD"),
    // not enough memory to execute this request
    @SerializedName("MEMORY")
    MEMORY("MEMORY"), // member not set
    @SerializedName("NULLPTR")
    NULLPTR("NULLPTR"), // request successful
    @SerializedName("OK")
    OK("OK"),
    // request had a parsing error
    @SerializedName("PARSE")
    PARSE("PARSE"), // generic sub request error
    @SerializedName("SUB_GRAPH")
    SUB_GRAPH("SUB_GRAPH"),
    // wrong client or client version
    @SerializedName("VERSION")
    VERSION("VERSION"), // generic view generation error
    @SerializedName("VIEW")
    VIEW("VIEW"),
    @SerializedName("WRITE")
    WRITE("WRITE");

    /**
     * Registers each code by its wire string; constants added later are picked up by the loop
     * below with no other change.
     */
    private static Map<String, HCICoreError> constants = new HashMap<String, HCICoreError>();
    private final String value;

    static
    {
        for (HCICoreError c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCICoreError(String value)
    {
        this.value = value;
    }

    /**
     * An unlisted code, or null, throws IllegalArgumentException rather than mapping to ERROR.
     */
    public static HCICoreError fromValue(String value)
    {
        HCICoreError constant = constants.get(value);
        if (constant == null)
        {
            throw new IllegalArgumentException(value);
        }
        else
        {
            return constant;
        }
    }

    /**
     * Returns the wire string, which here always equals the constant name.
     */
    @Override
    public String toString()
    {
        return this.value;
    }

}
