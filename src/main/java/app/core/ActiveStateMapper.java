/*
 * Maps a LocationChoice to true only when it is non-null and its type field equals 1.
 */
package app.core;

import androidx.arch.core.util.Function;

public final class ActiveStateMapper implements Function {
    @Override
    public Object apply(Object input) {
        LocationChoice selection = (LocationChoice) input;
        return selection != null && selection.type == 1;
    }
}
