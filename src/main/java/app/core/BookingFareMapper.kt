/*
 * Builds a TariffEntry from an HCIBookingObj by passing its fields positionally, so their order
 * must match the TariffEntry constructor.
 */
package app.core

import de.talnolor.hci.model.HCIBookingObj

/**
 * Maps a HCIBookingObj to a TariffEntry.
 */
internal object BookingFareMapper {

    /**
     * Nested values are converted only when present and stay null otherwise; a null ff becomes
     * false, and the remaining fields are copied unchanged.
     */
    @JvmStatic
    fun mapBookingFares(bookingObject: HCIBookingObj): TariffEntry =
        TariffEntry(
            bookingObject.fp?.let { FarePropertiesMapper.createFareInfo(it) },
            bookingObject.prc?.let(FarePriceMapper::toFarePrice),
            bookingObject.sv?.let(FareValidityConverter::toFareValidity),
            bookingObject.tv?.let(FareValidityConverter::toFareValidity),
            bookingObject.ct,
            bookingObject.ff == true,
            bookingObject.fs,
            bookingObject.lvl,
            bookingObject.p,
            bookingObject.prd
        )
}
