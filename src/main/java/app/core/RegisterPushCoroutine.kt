/*
 * Sets the pause state of push notifications for the registered user, then loads the pause limit
 * and returns it as a ResponseState. Each failure is turned into an ErrorState whose text depends
 * on the exception type.
 */
package app.core

import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.Text
import app.core.ResponseHolder.ResponseState

import kotlinx.coroutines.CoroutineScope

class RegisterPushCoroutine(private val request : ResponseHolder,
                            private val pushToken : String,
                            private val enabled : Boolean,
                            private val silent : Boolean) : suspend (CoroutineScope) -> ResponseState {
    override suspend fun invoke(scope: CoroutineScope): ResponseState {
        // Both calls run in order inside the try, so a failure in setPaused skips loading the
        // pause limit.
        return try {
            PushManager.setPaused(
                    request.context,
                    request.networkSession,
                    PushRegistrationHandler.getInstance().getUserId(request.context),
                    pushToken,
                    enabled,
                    silent
            )
            ResponseHolder.loadPauseLimit(request, pushToken, enabled)
        } catch (je: RequestException) {
            ResponseState.ErrorState(Text.FromString(je.context))
        } catch (se: PushRegistrationException) {
            ResponseState.ErrorState(Text.FromString(se.errorMessage))
        } catch (e: Exception) {
            // This general catch must stay last; placed earlier, it would swallow both specific
            // exceptions and their messages.
            ResponseState.ErrorState(Text.FromResource(de.talnolor.android.R.string.haf_error_push_unknown))
        }
    }
}
