package app.core;

public final class IntHashing {
    /**
     * Plain (value + offset) * multiplier, which wraps on overflow; combineHash(3, 4, 31) = 217.
     */
    public static int combineHash(int value, int offset, int multiplier) {
        return (Integer.hashCode(value) + offset) * multiplier;
    }
}
