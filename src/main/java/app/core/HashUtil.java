package app.core;

import java.util.List;

/**
 * Computes (list hash + offset) * multiplier, with int overflow wrapping silently.
 */
public final class HashUtil
{
    public static final int combineHash(final List<?> list, final int offset, final int multiplier) {
        return (list.hashCode() + offset) * multiplier;
    }
}
