package app.core.booking.model

import de.talnolor.booking.service.OrderResponseDto

/**
 * An order as loaded from the booking service.
 */
class Order(val response: OrderResponseDto) {
    val orderNumber: String
        get() = response.orderNumber
}
