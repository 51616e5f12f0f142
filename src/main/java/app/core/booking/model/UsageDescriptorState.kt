package app.core.booking.model

import de.talnolor.booking.service.UsagePriceDto

/**
 * The current price of a usage.
 */
data class UsageDescriptorState(val currentPrice: UsagePriceDto?)
