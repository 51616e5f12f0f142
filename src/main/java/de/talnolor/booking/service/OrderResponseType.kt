/*
 * Empty subclass fixing TypeBase's type argument to OrderResponseDto for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class OrderResponseType : TypeBase<OrderResponseDto>()
