/*
 * Describes how location content is shown: a template choice plus string properties. It can be
 * serialized under a fixed name or built from a JSON string, where parse returns null on any
 * exception.
 */
package app.core

import de.talnolor.gson.JsonParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.LocationContentStyle")
class LocationContentStyle(val template: Template, val properties: Map<String, String>) {
    enum class Template {
        BOOKEE, STATION
    }

    companion object {
        @JvmStatic
        fun parse(string: String): LocationContentStyle? {
            return try {
                val jsonObject = JsonParser().parse(string).asJsonObject
                // Template.valueOf is case-sensitive and throws for any name other than BOOKEE or
                // STATION, which the catch turns into null.
                LocationContentStyle(
                        Template.valueOf(JsonUtils.getStringProperty(jsonObject, "template")),
                        jsonObject.getAsJsonObject("properties").entrySet().associateBy({ it.key }, { it.value.asString })
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
