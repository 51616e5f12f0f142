/*
 * Registers kotlinx JSON serialization on a Ktor client's ContentNegotiation plugin config when
 * invoked.
 */
package app.core

import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

internal object JsonContentNegotiationInstaller : (ContentNegotiation.Config) -> Unit {
    override fun invoke(config: ContentNegotiation.Config) {
        config.json()
    }
}
