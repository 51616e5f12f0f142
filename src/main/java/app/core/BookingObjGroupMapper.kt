/*
 * Maps a booking object group into a tariff booking object group for the core layer.
 */
package app.core

import de.talnolor.hci.model.HCIBookingObjGroup

internal object BookingObjGroupMapper {
    @JvmStatic
    fun toBookingGroup(bookingObjectGroup: HCIBookingObjGroup):TariffBookingObjectGroup{
        // Nested groups recurse through this method and booking entries go through the fare
        // mapper; description, ALT and P pass through unchanged.
        return TariffBookingObjectGroup(
             bookingObjectGroup.getBOGL().map { internal -> toBookingGroup(internal) }.toList(),
             bookingObjectGroup.getBOL().map { mobile -> BookingFareMapper.mapBookingFares(mobile) }.toList(),
             bookingObjectGroup.getDESCR(),
             bookingObjectGroup.getALT(),
             bookingObjectGroup.getP()
        )
    }
}
