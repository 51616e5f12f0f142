/*
 * Authenticates a ticket web page through the EOS shop connector. It replies through
 * screen.sendAuthCode under "eos_shop" with "no_shop", "error" or "no_user", or asks the connector
 * for an access token with itself as listener. When no user is logged in and the login screen is
 * allowed, the provider is parked in companion statics. authenticate is then retried from
 * checkLoginTrigger on resume or on a login event. cancel sets a flag that the reply paths here
 * check before sending. register must be called to hook lifecycle and login events.
 */
package de.talnolor.ticketing.web

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.TicketEosConnector

import app.core.AccessTokenListener
import app.core.TicketEosConnectorProvider
import app.core.TicketWebFragment3
import app.core.TicketingHelper

/**
 * Helper to authenticate the user using the EOS module
 */
/*-
 * Helfer zur Authentifizierung des Benutzers mit dem EOS-Shop-Modul
 */
class EosTicketAuthenticationHelper internal constructor(context: FragmentActivity, screen: TicketWebFragment3) :
        TicketAuthenticationHelper(context, screen), EosLoginEventListener, AccessTokenListener {

    private val connectorLazy = lazy(TicketEosConnectorProvider)

    companion object {
        // TODO: use bundle instead of static variables
        private var pendingLoginScreen = false
        // Static, so the parked provider is shared across instances; every terminal reply path
        // here clears it.
        private var pendingProvider: String? = null
    }

    private val connector: TicketEosConnector?
        get() = connectorLazy.value
    /**
     * This flag is per instance and is reset by each authenticate call.
     */
    private var loginCancelled = false

    override fun authenticate(provider: String?, showLoginScreen: Boolean) {
        loginCancelled = false
        // The provider is stored so that replies and the later retry from checkLoginTrigger use
        // it.
        pendingProvider = provider
        // When this check fails, an "error" auth code is sent.
        if (TicketingHelper.isSystemSupported(3)) {
            if (connector == null) {
                if (!loginCancelled) {
                    screen.sendAuthCode("eos_shop", pendingProvider, "no_shop", null)
                }
                pendingProvider = null
            } else if (provider == null) {
                if (!loginCancelled) {
                    screen.sendAuthCode("eos_shop", pendingProvider, "error", null)
                }
                pendingProvider = null
            } else {
                // A local copy is needed for the smart cast, because connector is a computed
                // property.
                val connector = connector
                if (connector != null && connector.isUserLoggedIn(activity)) {
                    // The token reply is delivered to this object as AccessTokenListener, and no
                    // auth code is sent from this method.
                    connector.requestAccessToken(activity, provider, this)
                } else if (showLoginScreen) {
                    // The flag is set before the login screen opens, so the following resume finds
                    // it.
                    pendingLoginScreen = true
                    connector?.showLoginScreen(activity, true)
                } else {
                    if (!loginCancelled) {
                        screen.sendAuthCode("eos_shop", pendingProvider, "no_user", null)
                    }
                    pendingProvider = null
                }
            }
        } else {
            if (!loginCancelled) {
                screen.sendAuthCode("eos_shop", pendingProvider, "error", null)
            }
            pendingProvider = null
        }
    }

    /**
     * Check if a login is pending and handle it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkLoginTrigger() {
        if (pendingLoginScreen) {
            pendingLoginScreen = false
            // The retry passes false for showLoginScreen, so a user who is still logged out gets
            // "no_user" instead of another login screen.
            if (!loginCancelled && connector?.isUserLoggedIn(activity) == true) {
                authenticate(pendingProvider, false)
            } else {
                if (!loginCancelled) {
                    screen.sendAuthCode("eos_shop", pendingProvider, "no_user", null)
                }
                pendingProvider = null
            }
        }
    }

    override fun register() {
        super.register()
        connector?.addLoginEventListener(this)
    }

    override fun unregister() {
        super.unregister()
        connector?.removeLoginEventListener(this)
    }

    /**
     * This only sets the flag; nothing already started with the connector is stopped.
     */
    override fun cancel() {
        loginCancelled = true
    }

    override fun onUserLoggedIn() {
        checkLoginTrigger()
    }

    /**
     * A logout reports "no_user" for whatever provider is parked, unless the attempt was
     * cancelled.
     */
    override fun onUserLoggedOut() {
        if (!loginCancelled) {
            screen.sendAuthCode("eos_shop", pendingProvider, "no_user", null)
        }
        pendingProvider = null
    }

}
