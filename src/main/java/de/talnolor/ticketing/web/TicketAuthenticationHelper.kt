/*
 * Declares the base for fragment-bound authentication helpers; subclasses start authentication for
 * a provider and can cancel it.
 */
package de.talnolor.ticketing.web

import androidx.fragment.app.FragmentActivity

import app.core.TicketWebFragment3

abstract class TicketAuthenticationHelper(context: FragmentActivity,
                                          screen: TicketWebFragment3) : TicketLifecycleObserver(context, screen) {

    abstract fun authenticate(provider: String?, showLoginScreen: Boolean)

    abstract fun cancel()

}
