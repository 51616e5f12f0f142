package app.core

import androidx.arch.core.util.Function

class BooleanNegator<I,O> : Function<Boolean?, Boolean?>
{
    // A null input yields false
    override fun apply(input: Boolean?): Boolean
    {
        // Returns true only for false, so the result is never null.
        return input == false
    }
}
