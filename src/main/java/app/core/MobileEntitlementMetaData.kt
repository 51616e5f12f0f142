/*
 * Holds the metadata of one mobile entitlement as a serializable record, where only id is required
 * and every other field defaults to null.
 */
package app.core

import de.talnolor.ticketing.EntitlementStatus

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name fixes the type identifier written in serialized form, independent of this Kotlin
 * package.
 */
@Serializable
@SerialName("de.talnolor.ticketing.MobileEntitlementMetaData")
data class MobileEntitlementMetaData(
    val bookingId: String? = null,
    val description: String? = null,
    val id: String,
    val name: String? = null,
    val price: String? = null,
    val provider: MobileEntitlementProvider? = null,
    val status: EntitlementStatus? = null,
    val timeBought: String? = null,
    val timeValidEnd: String? = null,
    val timeValidStart: String? = null,
    val type: String? = null,
    val url: String? = null
)
