/*
 * Empty subclass fixing TypeBase's type argument to UsageListDto for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class UsageListResponseType : TypeBase<UsageListDto>()
