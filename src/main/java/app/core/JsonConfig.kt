/*
 * Shared Json instance that skips unknown keys instead of failing to decode.
 */
package app.core

import kotlinx.serialization.json.Json

val Json = Json {
    ignoreUnknownKeys = true
}
