/*
 * Empty subclass fixing TypeBase's type argument to OperationsDto for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class OperationsResponseType : TypeBase<OperationsDto>()
