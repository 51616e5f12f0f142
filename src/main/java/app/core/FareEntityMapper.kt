/*
 * Builds a TariffFareEntity from an HCI fare entity's id and on values.
 */
package app.core

import de.talnolor.hci.model.HCIFareEntity

object FareEntityMapper {
    @JvmStatic
    fun convertFareEntity(fareEntity: HCIFareEntity): TariffFareEntity {
        return TariffFareEntity(fareEntity.id, fareEntity.on)
    }
}
