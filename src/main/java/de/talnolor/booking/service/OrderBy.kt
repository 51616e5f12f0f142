/*
 * Serializable two-value sort direction; kotlinx serialization encodes each constant by its name.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
enum class OrderBy {
    ASC,

    DESC
}
