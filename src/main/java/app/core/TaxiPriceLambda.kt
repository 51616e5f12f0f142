package app.core

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class TaxiPriceLambda(private val contextRequestes: TaxiDetailBookingEntryView) :
    Lambda<Unit>(1), Function1<UsagePrice, Unit> {
    /**
     * Forwards each price update to the view's setPrice.
     */
    override fun invoke(usagePrice: UsagePrice) {
        contextRequestes.setPrice(usagePrice)
    }
}
