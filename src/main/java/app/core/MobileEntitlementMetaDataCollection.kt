/*
 * Serializable wrapper for a metadata list, encoded under a fixed serial name; a missing list
 * decodes as null.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.ticketing.MobileEntitlementMetaDataCollection")
data class MobileEntitlementMetaDataCollection(
    val metaData: List<MobileEntitlementMetaData>? = null
)
