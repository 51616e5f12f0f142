package app.core;

/**
 * Enum constants kept as ints: the constants of an enum with n values are 1 to n, in declaration
 * order.
 */
public final class EnumOrdinals {

    private EnumOrdinals() {
    }

    /** The constants 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The position of a constant in declaration order, starting at 0. */
    public static int ordinal(int value) {
        return value - 1;
    }
}
