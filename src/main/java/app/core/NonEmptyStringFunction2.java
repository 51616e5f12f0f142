package app.core;

import androidx.arch.core.util.Function;

public final class NonEmptyStringFunction2<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        String str = (String) obj;
        // Returns true only for a non-empty string; null and "" give false. A non-String argument
        // throws ClassCastException.
        return Boolean.valueOf((str == null || str.length() == 0) ? false : true);
    }
}
