/*
 * Wraps the fragment's accept as a String callback, passing each value on unchanged.
 */
package app.core

import kotlin.jvm.internal.Lambda

class StringConsumer(val target: TaxiBookingDetailsFragment) : Lambda<Unit>(1), Function1<String, Unit> {

    override fun invoke(value: String) {
        target.accept(value)
    }

}
