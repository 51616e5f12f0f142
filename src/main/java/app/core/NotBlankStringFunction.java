/*
 * Raw Function that returns true only for a non-null, non-empty String; whitespace counts as text,
 * and a non-String input throws ClassCastException.
 */
package app.core;

import androidx.arch.core.util.Function;

public final class NotBlankStringFunction<I, O> implements Function {
    @Override
    public final Object apply(Object obj) {
        String str = (String) obj;
        return Boolean.valueOf((str == null || str.length() == 0) ? false : true);
    }
}
