/*
 * Negates a Boolean input; a null input throws when it is unboxed.
 */
package app.core;

import androidx.arch.core.util.Function;

public final class BooleanNotFunction<I, O> implements Function {
    @Override
    public Object apply(Object object) {
        return Boolean.valueOf(!((Boolean) object));
    }
}
