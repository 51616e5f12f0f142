/*
 * Wraps the location updates from produceLocationUpdates in a callback flow with a conflated
 * buffer, so a slow collector only gets the newest position.
 */
package app.core

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

object CallbackFlowFactory {

    fun createFlow(context: Context) = callbackFlow<GeoPositioning> {
        produceLocationUpdates(context, 1000, 10)
    }.buffer(Channel.CONFLATED)
}
