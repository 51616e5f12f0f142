/*
 * Empty subclass fixing TypeBase's type argument to OperationIdResponseDto for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class OperationIdResponseType : TypeBase<OperationIdResponseDto>()
