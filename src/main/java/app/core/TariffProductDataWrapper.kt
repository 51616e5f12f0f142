/*
 * Adapts a tariff product data model to the TariffProductData interface by forwarding each getter
 * to the matching model property. The wrapper holds only the model and reads it at call time
 * instead of caching values. Most values pass through unchanged. The start, destination and via
 * locations are the exception: each is wrapped in a new TariffLocationProvider on every call, or
 * returned as null when the model has none.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType
import de.talnolor.data.TariffProductData
import java.util.Date

class TariffProductDataWrapper(private val tariffProductData: TariffProductDataModel) : TariffProductData {

    override fun requiredLibrary(): TicketingLibraryType? {
        return tariffProductData.requiredLibrary
    }

    override fun getComfortLevelIdentifier(): String? {
        return tariffProductData.comfortLevelIdentifier
    }

    override fun getCurrency(): String? {
        return tariffProductData.currency
    }

    override fun getCustomerTypeIdentifier(): String? {
        return tariffProductData.customerTypeIdentifier
    }

    override fun getDestinationLocation(): TariffLocation? {
        // Each call builds a new provider, so two calls return different instances for the same
        // location.
        return if (tariffProductData.destinationLocation != null) {
            TariffLocationProvider(tariffProductData.destinationLocation)
        } else null
    }

    override fun getPath(): String? {
        return tariffProductData.path
    }

    override fun getPrice(): Int {
        return tariffProductData.price
    }

    override fun getProductIdentifier(): String? {
        return tariffProductData.productIdentifier
    }

    override fun getProductOwnerIdentifier(): String? {
        return tariffProductData.productOwnerIdentifier
    }

    override fun getQuantity(): Int {
        return tariffProductData.quantity
    }

    override fun getReconstructionKey(): String? {
        return tariffProductData.reconstructionKey
    }

    override fun getService(): String? {
        return tariffProductData.service
    }

    /**
     * Same rule as the destination: null stays null, otherwise a fresh provider is created per
     * call.
     */
    override fun getStartLocation(): TariffLocation? {
        return if (tariffProductData.startLocation != null) {
            TariffLocationProvider(tariffProductData.startLocation!!)
        } else null
    }

    override fun getTariffLevelIdentifier(): String? {
        return tariffProductData.tariffLevelIdentifier
    }

    override fun getTariffZoneIdentifiers(): List<String?>? {
        return tariffProductData.tariffZoneIdentifiers
    }

    override fun getValidityBegin(): Date? {
        return tariffProductData.validityBegin
    }

    /**
     * Follows the same null check and per-call wrapping as the start and destination locations.
     */
    override fun getViaLocation(): TariffLocation? {
        return if (tariffProductData.viaLocation != null) {
            TariffLocationProvider(tariffProductData.viaLocation)
        } else null
    }

    override fun isFlatFare(): Boolean {
        return tariffProductData.isFlatFare
    }
}
