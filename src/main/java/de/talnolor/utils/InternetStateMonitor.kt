/*
 * Shares one default-network callback and forwards its availability changes as true or false to
 * every registered listener. The callback is registered when the list grows from empty to one
 * listener and is unregistered when a removal empties it, so each add should be paired with a
 * remove of the same function instance.
 */
package de.talnolor.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.core.content.ContextCompat
import java.util.concurrent.CopyOnWriteArrayList

object InternetStateMonitor {

    private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>();
    private var connectivityManager: ConnectivityManager? = null;

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The copy-on-write list lets listeners be added or removed while the system thread
            // delivering callbacks iterates over it.
            listeners.forEach {
                it(true)
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            listeners.forEach {
                it(false)
            }
        }
    }

    fun addListener(context: Context, onConnectionStateChange: ((Boolean) -> Unit)) {
        listeners.add(onConnectionStateChange)
        // Start listener registration
        if (listeners.size == 1) {
            connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            connectivityManager?.registerDefaultNetworkCallback(networkCallback)
        }
        // Fire immediate the current known state.
        if (connectivityManager != null) {
            // Skipped when no ConnectivityManager could be obtained, since no later updates would
            // arrive either.
            onConnectionStateChange(context.isDeviceOnline())
        }
    }

    fun removeListener(onConnectionStateChange: ((Boolean) -> Unit)) {
        listeners.remove(onConnectionStateChange);
        // When no listeners remaining, stop listener registration.
        if (listeners.isEmpty()) {
            connectivityManager?.let {
                // runCatching swallows the IllegalArgumentException thrown when the callback is
                // not registered, for example after a second removal on an empty list.
                runCatching { it.unregisterNetworkCallback(networkCallback) }
            }
        }
    }
}
