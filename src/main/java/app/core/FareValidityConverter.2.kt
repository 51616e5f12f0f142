package app.core

import de.talnolor.hci.model.HCITemporalFareValidity

object FareValidityConverter {
    /**
     * Lets Java callers use it without going through INSTANCE.
     */
    @JvmStatic
    fun toFareValidity(temporalFareValidity: HCITemporalFareValidity): TariffTemporalFareValidity =
            TariffTemporalFareValidity(temporalFareValidity.getBD(), temporalFareValidity.getBT())

}
