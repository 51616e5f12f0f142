/*
 * Sets up a ktor ResponseObserver so that each received response is logged through a new
 * HttpTrafficLogger.
 */
package app.core

import android.content.Context
import io.ktor.client.plugins.observer.ResponseObserver

class ResponseObserverInstaller(private val context: Context) :(ResponseObserver.Config) -> Unit {
    override fun invoke(Config: ResponseObserver.Config) = Config.onResponse { HttpTrafficLogger(context).log(it) }

}
