package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.service.PushNotificationReceiver.PauseSubscriptionWorker.SubscriptionPauseCallback
import de.talnolor.utils.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResponseHolder(val context: Context, networkSession: HttpRequestTask) {

    private val networkSession: HttpRequestTask = networkSession

    sealed class Result {
        object Unchanged : Result()
        class Error(val message: Text) : Result()
    }

    /**
     * Pauses all push subscriptions.
     * @param togglePause Whether to toggle the currently selected status or to pause forever.
     * @return The result of the operation.
     */
    suspend fun pauseAllSubscriptions(togglePause: Boolean): Result {
        // The pause request and the limit lookup block, so they run on the IO dispatcher instead
        // of the caller's thread.
        return withContext(Dispatchers.IO) {
            pauseSubscription(
                togglePause = togglePause,
                hashcode = "",
                singleSubscription = false
            )
        }
    }

    /**
     * Pauses the push subscription with the given hashcode.
     * @param togglePause Whether to toggle the currently selected status or to pause forever.
     * @param hashcode The hashcode of the subscription to pause.
     * @return The result of the operation.
     */
    suspend fun pauseSubscription(togglePause: Boolean, hashcode: String): Result {
        return withContext(Dispatchers.IO) {
            pauseSubscription(
                togglePause = togglePause,
                hashcode = hashcode,
                singleSubscription = true
            )
        }
    }

    /**
     * Pauses push subscriptions.
     * @param togglePause Whether to toggle the currently selected status or to pause forever.
     * @param hashcode The hashcode of the subscription to pause, if <code>singleSubscription</code>
     * is <code>true</code>.
     * @param singleSubscription Whether only the subscription in hashcode is adjusted.
     * @return The result of the operation.
     */
    private fun pauseSubscription(
        togglePause: Boolean,
        hashcode: String,
        singleSubscription: Boolean
    ): Result {
        // Any failure of the pause request is reported as the same generic snooze-failed message.
        // On success the stored pause limit is refreshed.
        return when (val response = pausePushSubscriptions(togglePause, hashcode, singleSubscription)) {
            is Result.Error -> Result.Error(message = Text.FromResource(R.string.haf_error_push_snooze_today_failed))
            is Result.Unchanged -> try {
                loadPauseLimit(hashcode, singleSubscription)
            } catch (e: Exception) {
                Result.Error(message = Text.FromResource(R.string.haf_error_push_snooze_today_failed))
            }
        }
    }

    /**
     * Sends the pause request: a single subscription is snoozed for today, otherwise all
     * subscriptions are paused or resumed. A failed request gives an error result.
     */
    private fun pausePushSubscriptions(togglePause: Boolean, hashcode: String, singleSubscription: Boolean): Result =
        try {
            PushManager.setPaused(context, networkSession, PushRegistrationHandler.getInstance().getUserId(context), hashcode, togglePause, singleSubscription)
            Result.Unchanged
        } catch (e: Exception) {
            Result.Error(Text.FromString(e.message ?: ""))
        }

    /**
     * Declares StatusException for Java callers. Nothing here catches it, so it propagates to
     * the caller.
     */
    @Throws(StatusException::class)
    private fun loadPauseLimit(hashcode: String, singleSubscription: Boolean): Result {
        // load new pause limits
        val repo = PushAboRepository2.instance
        // Only subscriptions known to the local repository get a stored date update. Unknown
        // hashcodes still count as success.
        if (repo.hasAbo(hashcode)) {
            var result: CalendarTime? = null
            // Only a single subscription fetches its new pause limit from the server. Otherwise
            // the stored date is updated with null.
            if (singleSubscription) {
                val response =
                    PushManager.getSubscriptions(
                        context, PushRegistrationHandler.getInstance().getUserId(context),
                        arrayListOf(hashcode)
                    )
                // An empty response or a missing pause limit is a failure, and the stored date is
                // left untouched.
                if (response.entries.size > 0 && response.entries[0]?.pauseLimit != null)
                    result = response.entries[0]?.pauseLimit
                else
                    return Result.Error(Text.FromResource(R.string.haf_error_push_snooze_today_failed))
            }
            repo.updateAboDate(hashcode, result)
        }
        return Result.Unchanged
    }

    /**
     * Pauses all push subscriptions.
     * @param togglePause Whether to toggle the currently selected status or to pause forever.
     * @param callback The callback to be invoked when the operation has ended.
     */
    fun pauseAllSubscriptionsAsync(
        togglePause: Boolean,
        callback: PushAboViewModel.PushRegistrationCallback
    ) {
        // GlobalScope ties this work to no lifecycle. The callback runs on a Default dispatcher
        // thread, not the main thread.
        GlobalScope.launch {
            val resultOrNull = pauseAllSubscriptions(togglePause)
            when (resultOrNull) {
                is Result.Error -> callback.showMessage(resultOrNull.message.get(context))
                is Result.Unchanged -> callback.showProgress()
            }
        }
    }

    /**
     * Pauses a push subscription.
     * @param id The hashcode of the subscription to pause.
     * @param callback The callback to be invoked when the operation has ended.
     */
    fun pauseSubscriptionAsync(
        id: String,
        callback: SubscriptionPauseCallback
    ) {
        GlobalScope.launch {
            // Pausing a single subscription always toggles its state.
            val resultOrNull = pauseSubscription(true, id)
            when (resultOrNull) {
                is Result.Error -> callback.error(resultOrNull.message)
                is Result.Unchanged -> callback.success()
            }
        }
    }
}
