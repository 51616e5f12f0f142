/*
 * Binds to NetworkMapService and forwards map download and removal requests to its binder.
 */
package app.core

import android.content.Context
import android.content.Intent
import de.talnolor.tracking.Webbug

class NetworkMapServiceHelper(providerListener: NetworkListAdapter.AdapterStateListener) {

    val providerListener: TrackableListener = providerListener
    /**
     * Null until the service binder is set; until then, downloadMap and notifyMapLoaded do nothing
     * to the service.
     */
    var mapListener: NetworkMapService.LocalBinder? = null
    /**
     * Created lazily, so bind and unbind get the same connection instance, which unbindService
     * needs.
     */
    val serviceConnection = lazy(ProviderFactoryLambda(this))

    fun notifyMapLoaded(map: NetworkMap?) {
        // A null map throws only when a binder is set.
        mapListener?.removeNetworkMap(map!!)
    }

    fun unbindMapService(context: Context) {
        context.unbindService(serviceConnection.value)
    }

    fun bindMapService(context: Context) {
        context.bindService(
            Intent(context, NetworkMapService::class.java), serviceConnection.value,
            Context.BIND_AUTO_CREATE
        )
    }

    fun downloadMap(map: NetworkMap) {
        mapListener?.addNetworkMap(map)
        // The event is tracked even when no binder is set.
        Webbug.trackEvent("networkmap-download-pressed")
    }
}
