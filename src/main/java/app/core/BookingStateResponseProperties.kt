/*
 * Declares an empty, open, serializable base type under a fixed serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.BookingStateResponseProperties")
open class BookingStateResponseProperties
