package app.core

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.observer.ResponseObserver

/**
 * Creates HttpClient instances set up with the application context.
 */
object HttpClientProvider {

    /**
     * Stays null until setApplicationContext is called. Clients configured before then get no
     * response observer or user agent.
     */
    private var applicationContext: Context? = null

    /**
     * Sets the application context used when configuring new clients.
     */
    @JvmStatic
    fun setApplicationContext(applicationContext: Context) {
        this.applicationContext = applicationContext
    }

    /**
     * Creates a new HttpClient using the Android engine.
     */
    fun createHttpClient(): HttpClient {
        return HttpClient(Android) { configureClient(this) }
    }

    fun configureClient(block: HttpClientConfig<*>) {
        block.apply {
            // Non-success statuses throw instead of returning a response.
            expectSuccess = true

            applicationContext?.let {
                install(ResponseObserver, ResponseObserverInstaller(it))
                install(UserAgent, UserAgentConfigurator(it))
            }

            install(ContentNegotiation, JsonContentNegotiationInstaller)
        }
    }
}
