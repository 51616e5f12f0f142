package app.core

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Connects a [NetworkMapServiceHelper] to the running [NetworkMapService]: the helper gets the
 * service's binder and its listener hears the download events.
 */
class ServiceConnectionHandler(private val owner: NetworkMapServiceHelper) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = service as? NetworkMapService.LocalBinder ?: return
        owner.mapListener = binder
        binder.addListener(owner.providerListener)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        owner.mapListener?.removeListener(owner.providerListener)
        owner.mapListener = null
    }
}
