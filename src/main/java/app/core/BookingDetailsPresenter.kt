/*
 * Turns one live order into the display values of a booking's details. Every field is a
 * Transformations.map over the same order source, so each new order value recomputes them all.
 * Most mappers read the request properties through findTaxiOrder, which looks only at the first
 * order item and yields null when that item is not a TaxiOrderItemResponseDto. The mappers then
 * fall back to an empty string, a null or a pair of nulls instead of failing.
 */
package app.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.android.R

class BookingDetailsPresenter(private val context: Context, orderLiveData: MutableLiveData<OrderWrapper>) {
    val addressText = Transformations.map(orderLiveData, ::hqAddressText)
    val startTime = Transformations.map(orderLiveData, ::startTimeText)
    val details = Transformations.map(orderLiveData, ::detailsText)
    val category = Transformations.map(orderLiveData, ::vehicleInfoText)
    val options = Transformations.map(orderLiveData, ::optionsText)
    val message = Transformations.map(orderLiveData, ::messageText)
    /**
     * Derived from message rather than from the order, so it is true only when the message text is
     * non-empty.
     */
    val hasMessage = Transformations.map(message, ::isFilled)
    /**
     * Holds start and end of the request, either of which may be null.
     */
    private val routePoints = Transformations.map(orderLiveData, ::findRoutePoints)
    private val phoneNumber = Transformations.map(orderLiveData, ::phoneNumberText)
    private val hasPhoneNumber = Transformations.map(phoneNumber, ::isFilled)

    /**
     * Because when is used as a value, every Feature constant must be mapped here before this
     * compiles.
     */
    private fun categoryText(feature: Feature) = when (feature) {
        Feature.LARGE -> R.string.haf_xbook_taxi_grossraum
        Feature.ECO -> R.string.haf_xbook_taxi_umwelt
    }.let(context::getString)

    private fun optionsText(order: OrderWrapper?): String {
        // An empty feature list is treated like no list, so the options label is left out rather
        // than shown with nothing after it. For example, [LARGE, ECO] becomes both category
        // strings joined by ", " inside the options format string.
        val options = order?.findTaxiOrder()?.features?.takeIf { it.isNotEmpty() }
        return options?.let {
            val features = it.joinToString(", ") { feature -> categoryText(feature) }
            context.getString(R.string.haf_xbook_booking_options, features)
        }.orEmpty()
    }

    private fun phoneNumberText(order: OrderWrapper?): String {
        // Reads the hotline from the booking information of the first item, not from the request
        // properties the other mappers use.
        return (order?.orderResponse?.items?.firstOrNull() as? TaxiOrderItemResponseDto)?.bookingInformation?.properties?.contact?.supportHotline.orEmpty()
    }
    private fun findRoutePoints(order: OrderWrapper?): Pair<Location2?, Location2?> {
        val taxiOrderDto = order?.findTaxiOrder()
        return Pair(taxiOrderDto?.start, taxiOrderDto?.end)
    }

    private fun hqAddressText(order: OrderWrapper?) = order?.findTaxiOrder()?.address?.let {
        context.getString(R.string.haf_xbook_booking_hq_address, it)
    }.orEmpty()

    private fun messageText(order: OrderWrapper?): String = order?.findTaxiOrder()?.message.orEmpty()

    private fun startTimeText(order: OrderWrapper?) = order?.findTaxiOrder()?.startTime

    private fun vehicleInfoText(order: OrderWrapper?): String {
        // Missing parts are dropped, and the default separator is ", ": title "A" with no subtitle
        // gives "A", and both give "A, B".
        return listOfNotNull(order?.findTaxiOrder()?.categoryTitle, order?.findTaxiOrder()?.categorySubtitle).joinToString()
    }

    private fun detailsText(order: OrderWrapper?): String {
        // Follows the same null-dropping join as vehicleInfoText.
        return listOfNotNull(order?.findTaxiOrder()?.detailsTitle, order?.findTaxiOrder()?.detailsSubtitle).joinToString()
    }

    private fun OrderWrapper.findTaxiOrder(): TaxiOrder? {
        return (orderResponse.items.firstOrNull() as? TaxiOrderItemResponseDto)?.offer?.requestProperties
    }

    /**
     * Null and "" both count as not filled.
     */
    private fun isFilled(str: String?) = !str.isNullOrEmpty()
}
