/*
 * Empty subclass fixing TypeBase's type argument to Unit for reflection.
 */
package de.talnolor.booking.service

import io.ktor.client.call.TypeBase

internal class UnitResponseType : TypeBase<Unit>()
