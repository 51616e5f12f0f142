/*
 * Empty subclass fixing TypeBase's type argument to UsageOperationDto for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class UsageOperationResponseType : TypeBase<UsageOperationDto>()
