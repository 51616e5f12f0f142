/*
 * Function that maps a string to true when it is non-null and non-empty, otherwise false.
 */
package app.core;

import androidx.arch.core.util.Function;

public final class BatteryTransform2<I, O> implements Function<String, Boolean> {
    @Override
    public final Boolean apply(String str) {
        return !(str == null || str.length() == 0);
    }
}
