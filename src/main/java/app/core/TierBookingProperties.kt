/*
 * Serializable booking response properties holding an optional provider contact.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierBookingProperties")
data class TierBookingProperties(
    val contact: ProviderContact? = null,
) : BookResponseProperties(), DataProvider {
    /**
     * Exposes the contact as DataProvider data, which is null when none is set.
     */
    override fun getData(): ProviderContact? = contact
}
