package app.core

import de.talnolor.hci.model.HCISpatialFareValidity

object FareValidityConverter {

    @JvmStatic
    fun toFareValidity(fareValidity: HCISpatialFareValidity): TariffSpatialFareValidity {
        return TariffSpatialFareValidity(
            fareValidity.vl,
            fareValidity.ds,
            fareValidity.os
        )
    }
}
