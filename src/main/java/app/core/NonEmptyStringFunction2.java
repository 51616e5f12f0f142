package app.core;

import androidx.arch.core.util.Function;

public final class NonEmptyStringFunction2 implements Function<String, Boolean> {
    @Override
    public final Boolean apply(String str) {
        // Returns true only for a non-empty string; null and "" give false.
        return Boolean.valueOf((str == null || str.length() == 0) ? false : true);
    }
}
