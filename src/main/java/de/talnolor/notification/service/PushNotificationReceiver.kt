/*
 * When a broadcast carries the pause action, it queues a one-time WorkManager job holding the
 * subscription id from the intent. The worker builds a controller and ResponseHolder, asks it to
 * pause that subscription asynchronously, and stays suspended until a callback reports back. The
 * callback turns any message into failure and a progress report into success.
 */
package de.talnolor.notification.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.core.AbstractMonitorSubscription
import app.core.ControllerFactory
import app.core.ResponseHolder
import app.core.TaskCallbacks
import de.talnolor.utils.Text
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Receives the "pause today" action of a push notification.
 */
class PushNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY") {
            // The id is copied from the intent extra into the work input; if the extra is missing,
            // null is stored and the worker later returns failure.
            val request = OneTimeWorkRequestBuilder<PauseSubscriptionWorker>()
                .setInputData(workDataOf(AbstractMonitorSubscription.INTENT_EXTRA_SID to intent.getStringExtra(AbstractMonitorSubscription.INTENT_EXTRA_SID)))
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }
    }

    /**
     * Requests the backend to pause a monitor subscription asynchronously
     */
    class PauseSubscriptionWorker(private val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
        /**
         * The coroutine stays suspended until the missing-id branch or a callback method calls
         * resume; the value passed to resume becomes the work result.
         */
        override suspend fun doWork(): Result = suspendCoroutine { continuation ->
            val controller = ControllerFactory.create(context)
            val createManager = ResponseHolder(context, controller)
            val taskCallback = SubscriptionPauseCallback(continuation)
            val subscriptionId = inputData.getString(AbstractMonitorSubscription.INTENT_EXTRA_SID)
            if (subscriptionId != null) {
                createManager.pauseSubscriptionAsync(subscriptionId, taskCallback)
            } else {
                continuation.resume(Result.failure())
            }
        }

        class SubscriptionPauseCallback(private val continuation: Continuation<ListenableWorker.Result>) : TaskCallbacks {
            /**
             * Any message counts as failure, including the null passed by error.
             */
            override fun showMessage(message: CharSequence?) {
                continuation.resume(ListenableWorker.Result.failure())
            }

            /**
             * The worker finishes as soon as progress is reported, so progress counts as success.
             */
            override fun showProgress() {
                continuation.resume(ListenableWorker.Result.success())
            }

            fun error(message: Text) = showMessage(null)

            fun success() = showProgress()

            override fun onStart() {
                // no need to do anything here.
            }
        }
    }
}
