package app.core;

/**
 * A helper class to represent a string key value pair.
 */
public final class StringPair2 {

    /**
     * Both fields are public and mutable, and either may be null.
     */
    public String key;
    public String value;

    public StringPair2(String aKey, String aValue) {
        this.key = aKey;
        this.value = aValue;
    }
}
