/*
 * Lets a GeoPointSurrogate be read either as an object or as a [longitude, latitude] array. An
 * array is rewritten into an object with longitude and latitude keys before the generated
 * serializer decodes it, and any other element passes through unchanged.
 */
package app.core

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.buildJsonObject

class CoordinatePairSerializer : JsonTransformingSerializer<GeoPointSurrogate>(GeoPointSurrogate.serializer()) {

    companion object {
        @JvmField
        val instance = CoordinatePairSerializer()
    }

    public override fun transformDeserialize(element: JsonElement): JsonElement {
        if (element !is JsonArray) {
            return element
        }

        val jsonArray = element

        // Fewer than two elements throw IllegalArgumentException, and extra elements are ignored,
        // e.g. [8.6, 50.1, 120] decodes as longitude 8.6, latitude 50.1.
        require(jsonArray.size >= 2) { "Array size must be at least 2 to unwrap it" }

        return buildJsonObject {
            put("longitude", jsonArray[0])
            put("latitude", jsonArray[1])
        }
    }

}
