/*
 * Empty subclass fixing TypeBase's type argument to OrderNumberDto for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class OrderNumberResponseType : TypeBase<OrderNumberDto>()
