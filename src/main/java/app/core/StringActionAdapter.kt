/*
 * Wraps a NextBikeBookingDetailsFragment as a String callback, passing each invoked value to its
 * handleString.
 */
package app.core

class StringActionAdapter(target: NextBikeBookingDetailsFragment) : (String) -> Unit {
    @JvmField val target = target
    override operator fun invoke(value:String){
        target.handleString(value)
    }
}
