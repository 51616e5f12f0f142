/*
 * Serializable filter options for entitlement metadata, holding an optional language that defaults
 * to null.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.ticketing.MobileEntitlementMetaDataFilterOptions")
data class MobileEntitlementMetaDataFilterOptions (
    val lang: String? = null
)
