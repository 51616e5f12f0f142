/*
 * Serializable booking response properties under a fixed serial name that carry an optional
 * provider contact and return it through getData.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.NextBikeBookingProperties")
data class NextBikeBookingProperties(val contact: ProviderContact? = null) :
    BookResponseProperties(),
    DataProvider {
    override fun getData(): ProviderContact? = contact
}
