/*
 * Routes results keyed by request key to one listener per key. A result is delivered at once when
 * the listener's owner is at least STARTED; otherwise the latest bundle is parked until that owner
 * next reaches ON_START. Registering a key again replaces the previous listener and stops it
 * observing. Listeners detach on ON_DESTROY, except those owned by non-dialog BaseScreenFragments,
 * which stay until onResult finds them outside the living observers. onResult also rebinds each
 * surviving listener to its owner's current lifecycle.
 */
package de.talnolor.app.dataflow

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.core.BaseScreenFragment
import app.core.FragmentResultListener
import app.core.ResultListener
import app.core.isOutsideLiveViews
import java.util.Collections
import java.util.LinkedHashMap

object FragmentResultManager : ResultListener {
    /**
     * Insertion order is kept, so onResult visits keys in the order they were first registered;
     * re-putting a key does not move it.
     */
    private val listeners = Collections.synchronizedMap(LinkedHashMap<String, LifecycleListener>())

    private val pendingResults = Collections.synchronizedMap(mutableMapOf<String, Bundle>())

    @Synchronized
    fun dispatchResult(requestKey: String, result: Bundle) {
        val listener = listeners.get(requestKey)
        if (listener != null && listener.isStateAtLeast(Lifecycle.State.STARTED)) {
            listener.deliverResult(requestKey, result)
        } else {
            // Only one bundle is held per key, so a second undelivered result for the same key
            // overwrites the first.
            pendingResults[requestKey] = result
        }
    }

    @Synchronized
    fun registerListener(
        requestKey: String,
        lifecycleOwner: LifecycleOwner,
        listener: FragmentResultListener
    ) {
        val newListener = LifecycleListener(requestKey, lifecycleOwner, listener)
        val oldListener = listeners.put(requestKey, newListener)
        lifecycleOwner.lifecycle.addObserver(newListener)
        // The replaced listener is unregistered only after the new one is stored and observing, so
        // the key always has a listener in the map.
        oldListener?.unregister()
    }

    @Synchronized
    override fun onResult(livingObservers: MutableList<BaseScreenFragment>) {
        // Pruning runs before updateLifecycle, so only listeners that are kept get rebound.
        listeners.entries.removeAll {
            it.value.removeIfNoLongerLiving(livingObservers)
        }
        listeners.forEach {
            it.value.updateLifecycle()
        }
    }

    internal class LifecycleListener(
        private val requestKey: String,
        private val lifecycleOwner: LifecycleOwner,
        private val listener: FragmentResultListener
    ) : LifecycleEventObserver {
        /**
         * The lifecycle this observer is attached to; it can differ from the owner's current one
         * until updateLifecycle swaps it.
         */
        private var listenerLifecycle: Lifecycle = lifecycleOwner.lifecycle

        fun isStateAtLeast(state: Lifecycle.State) =
            lifecycleOwner.lifecycle.currentState.isAtLeast(state)

        fun unregister() {
            lifecycleOwner.lifecycle.removeObserver(this)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // Removing the parked bundle ensures it is delivered once, even if the owner
                    // starts again later.
                    val value = pendingResults.remove(requestKey)
                    if (value != null) {
                        deliverResult(requestKey, value)
                    }
                }

                Lifecycle.Event.ON_DESTROY -> {
                    // A BaseScreenFragment not shown as a dialog keeps its listener past
                    // ON_DESTROY. onResult prunes it once it is no longer among the living
                    // observers.
                    if (source is BaseScreenFragment && !source.showsDialog) {
                        return
                    }

                    unregister()
                    listeners.remove(requestKey)
                }

                else -> {
                    // Ignore
                }
            }
        }

        fun deliverResult(requestKey: String, value: Bundle) {
            listener.onFragmentResult(requestKey, value)
        }

        fun removeIfNoLongerLiving(livingObservers: MutableCollection<BaseScreenFragment>): Boolean {
            val removing = lifecycleOwner.isOutsideLiveViews(livingObservers)
            if (removing) {
                unregister()
            }
            return removing
        }

        fun updateLifecycle() {
            val owner = lifecycleOwner
            // Only BaseScreenFragment owners are checked: when the fragment now reports a
            // different lifecycle object, the observer moves from the old one to the new one.
            if (owner is BaseScreenFragment && listenerLifecycle != owner.lifecycle) {
                listenerLifecycle.removeObserver(this)
                listenerLifecycle = owner.lifecycle
                listenerLifecycle.addObserver(this)
            }
        }
    }
}
