/*
 * Builds a new TaxiBookingViewModelFactory on every invoke, from the host activity's application
 * and the host's controller.
 */
package app.core

class ViewModelFactory(private val fragment: LifecycleHost) : () -> TaxiBookingViewModelFactory {

    override fun invoke(): TaxiBookingViewModelFactory {
        return TaxiBookingViewModelFactory(
            fragment.requireActivity().application,
            fragment.controller
        )
    }
}
