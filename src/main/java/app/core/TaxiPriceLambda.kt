/*
 * A callback that passes each usage price it receives straight to the taxi booking entry view's
 * setPrice.
 */
package app.core

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView

internal class TaxiPriceLambda(private val contextRequestes: TaxiDetailBookingEntryView) :
    Function1<UsagePrice, Unit> {
    override fun invoke(usagePrice: UsagePrice) {
        contextRequestes.setPrice(usagePrice)
    }
}
