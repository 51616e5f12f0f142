/*
 * Wraps the cc value of the given fare properties in a new TariffFareProperties.
 */
package app.core

import de.talnolor.hci.model.HCIFareProperties

object FarePropertiesMapper {

    @JvmStatic
    fun createFareInfo(fareProperties: HCIFareProperties): TariffFareProperties {
        return TariffFareProperties(fareProperties.cc)
    }
}
