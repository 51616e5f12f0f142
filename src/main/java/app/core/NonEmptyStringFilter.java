/*
 * Function that tests whether a string is non-empty.
 */
package app.core;

import androidx.arch.core.util.Function;

public final class NonEmptyStringFilter implements Function<String, Boolean> {
    @Override
    public final Boolean apply(String text) {
        // Expects a non-null text; any string of one or more characters passes, whitespace
        // included.
        if (text.length() > 0)
            return true;
        return false;
    }
}
