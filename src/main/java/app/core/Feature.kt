/*
 * Serializable enum with two values, LARGE and ECO.
 */
package app.core

import kotlinx.serialization.Serializable

@Serializable
enum class Feature {
    LARGE,
    ECO
}
