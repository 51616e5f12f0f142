package app.core

/**
 * Wrapper class for a booking order response that provides accessor methods
 * for data of the first order item.
 *
 * @param orderResponse The booking details response
 */
data class OrderWrapper(
    val orderResponse: OrderResponseDto
) {
    @JvmField
    val orderId: String = orderResponse.orderNumber

    /**
     * Reads the id from the response on each call, not from the stored field.
     */
    fun getOrderId(): String {
        return orderResponse.orderNumber
    }

    /**
     * Extracts the booking ID from the first item in the order response.
     *
     * @return Booking ID string, or null if not available in the response structure
     */
    fun getFirstDetailValue(): String? {
        // Null when the response has no items.
        val firstContentItem = orderResponse.items.firstOrNull()
        return firstContentItem?.getItems()?.bookingId
    }

    /**
     * Retrieves the detailed bookee type for Stadtmobil eMobil orders.
     *
     * @return Detailed bookee type, or null if not a Stadtmobil eMobil order or unavailable
     */
    val bookeeType: String?
        get() = when (providerName) {
            "stadtmobil_emobil" -> {
                // The safe cast gives null when the first item is not an
                // EmobilOrderItemResponseDto.
                val item = orderResponse.items.firstOrNull() as? EmobilOrderItemResponseDto
                item?.getLayout()?.offerProperties?.getBookeeTypeDetailed()
            }
             else -> null
        }

    /**
     * Extracts the vehicle type name from the first order item.
     *
     * @return Vehicle type name string, or null if unavailable
     */
    fun getVehicleTypeName(): String? {
        return orderResponse.items.firstOrNull()?.getLayout()?.name
    }

    /**
     * Retrieves the support hotline from the properties of the first order item.
     *
     * @return Support hotline string, or null if not available
     */
    fun getVehicleCode(): String? {
        val contentSpec = orderResponse.items.firstOrNull() ?: return null
        // Null when there are no items or the properties are not a DataProvider. The value
        // returned is the support hotline.
        return (contentSpec.getItems()?.properties as? DataProvider)?.data?.supportHotline
    }

    /**
     * Identifies the provider of the first order item.
     *
     * @return Provider identifier string, or null if unavailable
     */
    val providerName: String?
        get() = orderResponse.items.firstOrNull()?.getLayout()?.provider

    /**
     * Replaces the generated data class text with this fixed format.
     */
    override fun toString(): String {
        return "Order(orderResponse=$orderResponse)"
    }
}
