/*
 * Serializable booking response with an optional message and provider contact; as a DataProvider
 * it hands back the contact.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.GefosBookingProperties")
data class GefosBookingProperties(val message: String? = null, val contact: ProviderContact? = null) :
    BookResponseProperties(), DataProvider {
    override fun getData(): ProviderContact? = contact
}
