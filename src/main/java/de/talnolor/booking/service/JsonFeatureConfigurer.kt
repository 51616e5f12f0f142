package de.talnolor.booking.service

import common.booking.service.api.JsonSettings
import io.ktor.client.HttpClientConfig
import io.ktor.client.features.json.JsonFeature

/**
 * Installs JSON support first and then runs the wrapped block, so every client configured through
 * this gets JSON handling.
 */
internal class JsonFeatureConfigurer(val configure: (client: HttpClientConfig<*>) -> Unit) :
    (client: HttpClientConfig<*>) -> Unit {
    override fun invoke(client: HttpClientConfig<*>) {
        client.install(JsonFeature, JsonSettings.json)
        configure(client)
    }

}
