/*
 * Holds a map group key and an optional localized description, which the secondary constructor
 * parses from a JSON string.
 */
package app.core

import android.content.Context
import org.json.JSONObject

data class NetworkMapGroup(
    var key: String = "", var description: String? = null
) {
    constructor(c: Context, json: String?) : this() {
        val jso: JSONObject?
        if (json != null) {
            jso = try {
                JSONObject(json)
            } catch (e: Exception) {
                // Kept below, since the empty object has no name to replace it.
                key = json
                JSONObject()
            }
        } else {
            jso = null
        }
        // With null json, jso stays null, so key becomes the text "null". After a parse failure,
        // optString on the empty object falls back to the raw string.
        key = jso?.optString("name", key).toString()
        val safeObject = jso?.optJSONObject("description")
        description = if (safeObject != null) DescriptionParser.localizedText(c, safeObject) else null
    }
}
