package de.talnolor.booking.service

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * The JSON format of the booking service: fields this client does not know are skipped.
 */
object JsonSettings {
    val format = Json { ignoreUnknownKeys = true }

    val json: ContentNegotiation.Config.() -> Unit = { json(format) }
}
