package app.core;

import androidx.arch.core.util.Function;

/**
 * TRUE only for a non-null, non-empty string; any non-String input throws ClassCastException.
 */
public final class NonEmptyStringFunction3<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        String str = (String) obj;
        return Boolean.valueOf((str == null || str.length() == 0) ? false : true);
    }
}
