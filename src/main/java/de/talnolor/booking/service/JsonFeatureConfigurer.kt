/*
 * Wraps a client configuration block so that ContentNegotiation with the shared JSON settings is
 * installed before the caller's own configuration runs.
 */
package de.talnolor.booking.service

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

internal class JsonFeatureConfigurer(val configure: (client: HttpClientConfig<*>) -> Unit) :
    (HttpClientConfig<*>) -> Unit {
    override fun invoke(client: HttpClientConfig<*>) {
        client.install(ContentNegotiation, JsonSettings.json)
        configure(client)
    }

}
