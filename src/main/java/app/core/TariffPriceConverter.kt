/*
 * Converts a nullable HCITariffPrice into a TariffPrice, returning null for null input.
 */
package app.core

import de.talnolor.hci.model.HCITariffPrice

object TariffPriceConverter {
    @JvmStatic
    fun toTariffPrice(price: HCITariffPrice?): TariffPrice? =
            price?.let {
                // A missing amount or upperBound becomes -1. Prefix, suffix and currency are
                // copied unchanged.
                TariffPrice(
                    amount = it.amount?.toInt() ?: -1,
                    prefix = it.prefix,
                    suffix = it.suffix,
                    currency = it.currency,
                    upperBound = it.upperBound?.toInt() ?: -1
                )
            }
}
