/*
 * Builds a TariffFareCommon whose tariffEntities are each fel entry converted by FareEntityMapper.
 */
package app.core

import de.talnolor.hci.model.HCIFareCommon

object FareMapper {
    fun mapFares(common: HCIFareCommon): TariffFareCommon {
        return TariffFareCommon(
            tariffEntities = common.fel.map { FareEntityMapper.convertFareEntity(it) }.toList()
        )
    }
}
