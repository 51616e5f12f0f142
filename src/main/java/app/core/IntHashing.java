package app.core;

public final class IntHashing {
    /**
     * Plain (i + i2) * i3, which wraps on overflow; combineHash(3, 4, 31) = 217.
     */
    public static int combineHash(int i, int i2, int i3) {
        return (Integer.hashCode(i) + i2) * i3;
    }
}
