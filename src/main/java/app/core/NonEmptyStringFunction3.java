package app.core;

import androidx.arch.core.util.Function;

/**
 * TRUE only for a non-null, non-empty string.
 */
public final class NonEmptyStringFunction3 implements Function<String, Boolean> {
    @Override
    public final Boolean apply(String str) {
        return Boolean.valueOf((str == null || str.length() == 0) ? false : true);
    }
}
