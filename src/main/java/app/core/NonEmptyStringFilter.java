package app.core;

import androidx.arch.core.util.Function;

public final class NonEmptyStringFilter<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        // Null input throws. Any non-empty string, even whitespace only, maps to true.
        String text = (String) obj;
        if (text.length() > 0)
            return true;
        return false;
    }
}
