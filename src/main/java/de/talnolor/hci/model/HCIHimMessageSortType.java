/*
 * Declares no constants, so the static loop adds nothing and the lookup map stays empty. As a
 * result, each fromValue call throws IllegalArgumentException, whatever code it is given.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum HCIHimMessageSortType {

    ;

    /**
     * Declared above the static block, so the map exists before the loop over values() runs.
     */
    private static final Map<String, HCIHimMessageSortType> constants = new HashMap<String, HCIHimMessageSortType>();
    private final String value;

    static {
        for (HCIHimMessageSortType c : values()) {
            constants.put(c.value, c);
        }
    }

    private HCIHimMessageSortType(String value) {
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException for an unknown code.
     */
    public static HCIHimMessageSortType fromValue(String value) {
        HCIHimMessageSortType constant = constants.get(value);
        // With the map empty, this branch is taken for every input, including null.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
