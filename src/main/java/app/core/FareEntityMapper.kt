package app.core

import de.talnolor.hci.model.HCIFareEntity

object FareEntityMapper {
    /**
     * Copies only the id and the on flag.
     */
    @JvmStatic
    fun convertFareEntity(fareEntity: HCIFareEntity): FareEntityInfo {
        return FareEntityInfo(fareEntity.id, fareEntity.on)
    }
}
