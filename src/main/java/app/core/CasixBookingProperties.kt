/*
 * Serializable booking response properties carrying an optional provider contact, which getData
 * returns as the provided data.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.CasixBookingProperties")
data class CasixBookingProperties (
    val contact: ProviderContact? = null
) : BookResponseProperties(), DataProvider {

    override fun getData() = contact
}
