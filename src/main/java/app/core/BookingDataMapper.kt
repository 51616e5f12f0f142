/*
 * Builds a BookingData by passing the result's booking group and common data through their mappers
 * and copying fv unchanged.
 */
package app.core

import de.talnolor.hci.model.HCIBookingResult

object BookingDataMapper {
    /**
     * Convert an HCIBookingResult to BookingData.
     */
    fun convert(bookingResult: HCIBookingResult): BookingData {
        // An absent part leaves its field null instead of failing.
        val convertedBog = bookingResult.bog?.let(BookingObjGroupMapper::toBookingGroup)
        val vt = bookingResult.common?.let(FareMapper::mapFares)
        return BookingData(
            bg = convertedBog,
            vt = vt,
            fv = bookingResult.fv
        )
    }
}
