package de.talnolor.ticketing.web

import android.app.Activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver

import app.core.TicketWebFragment3

/**
 * Lifecycle observer, which full-fills the standard contract for [TicketWebFragment3]-specific
 * lifecycle related behaviour of fragments.
 *
 * @property screen Instance of the [TicketWebFragment3].
 * @property activity Instance of the parent [androidx.fragment.app.FragmentActivity]
 *
 * @see [LifecycleObserver]
 * @see [TicketWebFragment3]
 */
abstract class TicketLifecycleObserver(context: FragmentActivity,
                                       val screen: TicketWebFragment3) : LifecycleObserver {

    /**
     * Stored as a plain Activity for the connector calls.
     */
    val activity: Activity = context

    /**
     * Observes the fragment's lifecycle, not the activity's, so subclasses' ON_RESUME handlers
     * follow the screen.
     */
    open fun register() {
        screen.lifecycle.addObserver(this)
    }

    open fun unregister() {
        screen.lifecycle.removeObserver(this)
    }

}
