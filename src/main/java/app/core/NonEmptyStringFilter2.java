package app.core;

import androidx.arch.core.util.Function;

/**
 * Maps a {@link String} to whether it is non-empty.
 */
public final class NonEmptyStringFilter2<I, O> implements Function {
    @Override
    public final Object apply(Object input) {

	    // Null and empty strings map to false; non-String input fails the cast.
	    String inputString = (String) input;
	    return Boolean.valueOf(inputString != null && inputString.length() != 0);
    }
}
