/*
 * Empty subclass fixing TypeBase's type argument to Any for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class AnyPayloadType : TypeBase<Any>()
