/*
 * Enum of five codes, DR, SE, ST, TR and U, each bound to an identical wire string, with a lookup
 * table built at class load that fromValue consults to turn a string back into a constant.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIUserRole
{

    @SerializedName("DR")
    DR("DR"),
    @SerializedName("SE")
    SE("SE"),
    @SerializedName("ST")
    ST("ST"),
    @SerializedName("TR")
    TR("TR"),
    @SerializedName("U")
    U("U");
    private final String value;
    private static Map<String, HCIUserRole> constants = new HashMap<String, HCIUserRole>();

    static
    {
        for (HCIUserRole c : values())
        {
            constants.put(c.value, c);
        }
    }

    private HCIUserRole(String value)
    {
        this.value = value;
    }

    public static HCIUserRole fromValue(String value)
    {
        // Only whole-string matches succeed: "DR" returns DR, while "D" or "dr" gets null here and
        // triggers the exception.
        HCIUserRole constant = constants.get(value);
        if (constant == null)
        {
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
