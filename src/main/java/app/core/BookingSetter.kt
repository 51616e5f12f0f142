/*
 * Used as a one-argument function value, it passes each order, null included, straight to the
 * view's setOrder.
 */
package app.core

import androidx.fragment.app.Fragment
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView

/**
 * Shows the order in the booking header.
 */
internal class BookingSetter(
    private val view: TaxiDetailBookingEntryView,
    @Suppress("unused") private val fragment: Fragment
) : (OrderWrapper?) -> Unit {
    override fun invoke(order: OrderWrapper?) {
        view.setOrder(order)
    }
}
