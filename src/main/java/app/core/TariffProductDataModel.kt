/*
 * Holds one tariff product as a serializable record: the ticketing library it needs, its
 * identifiers, validity start, zones, route locations, price and an optional path, reconstruction
 * key and service. Kotlin serialization writes it under a fixed serial name, and the validity date
 * is encoded through DateSerializer. A secondary constructor builds a record from only the library
 * and the last three fields.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Date

/**
 * The serial name stays fixed even if the class is moved or renamed, so existing serialized data
 * still matches it.
 */
@Serializable
@SerialName("de.talnolor.data.TariffProductDataModel")
data class TariffProductDataModel(
    val requiredLibrary: TicketingLibraryType?,
    val quantity: Int = 1,
    val productOwnerIdentifier: String? = null,
    val productIdentifier: String? = null,
    @Serializable(with = DateSerializer::class) val validityBegin: Date? = null,
    val tariffLevelIdentifier: String? = null,
    val comfortLevelIdentifier: String? = null,
    val customerTypeIdentifier: String? = null,
    val tariffZoneIdentifiers: List<String?>? = mutableListOf(),
    val startLocation: TariffLocationDataModel? = null,
    val viaLocation: TariffLocationDataModel? = null,
    val destinationLocation: TariffLocationDataModel? = null,
    val price: Int = 0,
    val currency: String? = null,
    val isFlatFare: Boolean = false,

    val path:String? = null,
    val reconstructionKey:String? = null,
    val service: String?=null
) {
    /**
     * Passes arguments by position, giving quantity 1, price 0, no flat fare, an empty zone list
     * and null elsewhere, so any reordering of primary parameters must be mirrored here.
     */
    constructor(
        requiredLibrary: TicketingLibraryType?,
        path: String?,
        reconstructionKey: String?,
        service: String?
    ) : this(
        requiredLibrary, 1, null, null, null, null, null, null, ArrayList(), null, null, null, 0, null, false,
        path, reconstructionKey, service
    )
}
