/*
 * Empty subclass fixing TypeBase's type argument to UsageDto for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class UsageResponseType : TypeBase<UsageDto>()
