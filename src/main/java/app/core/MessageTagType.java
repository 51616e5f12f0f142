package app.core;

/**
 * How a tagged message is shown, by the value the message mappings give its format.
 */
public enum MessageTagType {
    ICON(1), COMBINED(2), TITLE(3), SHORT(4), FULL(5), ATTRIBUTE(6), ATTRIBUTE_COMBINED(7);

    public final int value;

    MessageTagType(int value) {
        this.value = value;
    }

    /** The ordinal of the type with this value; FULL's for an unknown value. */
    public static int ordinal(int value) {
        for (MessageTagType t : values()) {
            if (t.value == value) {
                return t.ordinal();
            }
        }
        return FULL.ordinal();
    }
}
