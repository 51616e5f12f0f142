/*
 * Maps HCI fare validity models to the app's tariff types, with one overload for spatial and one
 * for temporal validity, copying the fields in constructor order.
 */
package app.core

import de.talnolor.hci.model.HCISpatialFareValidity
import de.talnolor.hci.model.HCITemporalFareValidity

object FareValidityConverter {

    @JvmStatic
    fun toFareValidity(fareValidity: HCISpatialFareValidity): TariffSpatialFareValidity {
        return TariffSpatialFareValidity(
            fareValidity.vl,
            fareValidity.ds,
            fareValidity.os
        )
    }

    @JvmStatic
    fun toFareValidity(temporalFareValidity: HCITemporalFareValidity): TariffTemporalFareValidity =
            TariffTemporalFareValidity(temporalFareValidity.getBD(), temporalFareValidity.getBT())
}
