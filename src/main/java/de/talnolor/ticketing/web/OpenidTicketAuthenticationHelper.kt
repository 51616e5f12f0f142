/*
 * Authenticates with values supplied by RuntimeConfigProviderRegistry, inside a coroutine on the
 * screen's lifecycle scope. It first reads a token under "de.talnolor.auth.TOKEN". If there is
 * none, it replies "no_user", or, when a login screen is allowed, runs the suspend function under
 * "de.talnolor.auth.LOGIN" and reads again, replying "error" if that also fails. A token that is
 * found is sent as a "token" auth code.
 */
package de.talnolor.ticketing.web

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import app.core.RuntimeConfigProviderRegistry
import app.core.TicketWebFragment3

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Authentication helper based on an OpenID token.
 *
 * The actual authentication is done via the [RuntimeConfigProviderRegistry]. Register the desired
 * authentication provider via the "de.talnolor.auth.TOKEN" key.
 */
class OpenidTicketAuthenticationHelper(
        activity: FragmentActivity,
        screen: TicketWebFragment3
) : TicketAuthenticationHelper(activity, screen) {

    /**
     * Only the latest job is kept, so after a second authenticate call, cancel stops only the
     * newer coroutine.
     */
    private var job: Job? = null

    override fun authenticate(provider: String?, showLoginScreen: Boolean) {
        job = screen.lifecycleScope.launch {

            if (tryFetchToken(provider)) return@launch

            if (!showLoginScreen) {
                screen.sendAuthCode("openid", provider, "no_user", null)
                return@launch
            }

            if (loginAndFetchToken(provider)) return@launch

            // catch-all error message
            screen.sendAuthCode("openid", provider, "error", null)
        }
    }

    private suspend fun tryFetchToken(provider: String?): Boolean {
        return fetchToken(provider)
    }

    private suspend fun loginAndFetchToken(provider: String?): Boolean {
        val loginScreen = RuntimeConfigProviderRegistry.resolveProvidedValue<suspend (TicketWebFragment3) -> Unit>(
                activity,
                "de.talnolor.auth.LOGIN",
                null
        )

        // Without a registered login function this step is skipped, and the token is simply read a
        // second time.
        loginScreen?.invoke(screen)

        return fetchToken(provider)
    }

    /**
     * Returns true if a token has been fetched, the token will be send using [TicketWebFragment3.sendAuthCode]
     */
    private suspend fun fetchToken(provider: String?): Boolean {
        val tokenValue = RuntimeConfigProviderRegistry
                .resolveProvidedValue<String>(activity, "de.talnolor.auth.TOKEN", null)

        // After the lookup, a cancelled job throws CancellationException here, so no auth code is
        // sent after cancel.
        coroutineContext.ensureActive()

        if (tokenValue == null) return false

        screen.sendAuthCode(
                "openid",
                provider,
                "token",
                tokenValue
        )

        return true
    }

    override fun cancel() {
        job?.cancel()
    }

}
