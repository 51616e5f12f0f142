/*
 * Empty, open, serializable base class whose stored type name is fixed by SerialName.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OfferProperties")
open class OfferProperties
