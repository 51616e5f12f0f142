package de.talnolor.ticketing

import kotlinx.serialization.Serializable

/**
 * The state of a ticket entitlement.
 */
@Serializable
enum class EntitlementStatus {
    VALID,
    EXPIRED,
    CANCELLED,
}
