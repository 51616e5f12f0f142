/*
 * Wraps a booking entry view as a callback that passes each received UID, null included, to it.
 */
package app.core

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView

internal class CustomerUidSetter(val view: TaxiDetailBookingEntryView) : Function1<String?, Unit> {
    override fun invoke(uid: String?) {
        view.setCustomerUid(uid)
    }
}
