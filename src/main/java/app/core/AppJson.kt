/*
 * Holds one shared Json instance whose decoding skips keys that the target classes lack.
 */
@file:JvmName("AppJson")

package app.core

import kotlinx.serialization.json.Json

val json = Json { ignoreUnknownKeys = true }
