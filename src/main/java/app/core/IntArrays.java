/*
 * Static helpers over a fixed table of the numbers 1 to 19: a decrement and an equality test that
 * each throw NullPointerException (via throw null) when value is zero, plus a prefix copy of the
 * table.
 */
package app.core;

public final class IntArrays {

    public static final int[] VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
        15, 16, 17, 18, 19};

    public static int minusOne(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    public static boolean isEqualNonNull(int value, int other) {
        if (value == 0) {
            throw null;
        }
        return value == other;
    }

    public static int[] copyPrefix(int length) {
        int[] r = new int[length];
        // Lengths above 19 or below zero throw from array creation or arraycopy.
        System.arraycopy(VALUES, 0, r, 0, length);
        return r;
    }
}
