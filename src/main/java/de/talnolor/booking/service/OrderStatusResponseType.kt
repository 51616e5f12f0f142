/*
 * Empty subclass fixing TypeBase's type argument to OrderStatusResponseDto for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class OrderStatusResponseType : TypeBase<OrderStatusResponseDto>()
