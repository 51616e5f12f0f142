/*
 * Function object that passes a possibly null start time directly to the taxi booking entry view.
 */
package app.core

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView

internal class StartTimeSetter(private val view: TaxiDetailBookingEntryView) : (String?) -> Unit {
    override fun invoke(startTime: String?) {
        view.setStartTime(startTime)
    }
}
