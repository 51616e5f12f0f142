/*
 * Builds a TariffFarePrice from the HCI fare price's AMT and CUR values.
 */
package app.core

import de.talnolor.hci.model.HCIFarePrice

object FarePriceMapper {
    @JvmStatic
    fun toFarePrice(farePrice: HCIFarePrice): TariffFarePrice {
        return TariffFarePrice(farePrice.getAMT(), farePrice.getCUR())
    }
}
