/*
 * Decodes JSON into a StyledProductIcon, returning null for JSON null.
 */
package app.core

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

fun decodeNullableFromJson(json: String): StyledProductIcon? =
    Json.decodeFromString(StyledProductIcon.serializer().nullable, json)
