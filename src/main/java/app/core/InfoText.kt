/*
 * Serializable code and text pair whose fixed serial name sets its encoded type name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.InfoText")
class InfoText(val code: String?, val txtN: String?)
