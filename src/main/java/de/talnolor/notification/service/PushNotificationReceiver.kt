package de.talnolor.notification.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.core.AbstractMonitorSubscription
import app.core.ControllerFactory
import app.core.PushSubscriptionManager2
import app.core.TaskCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PushNotificationReceiver {
    /**
     * Requests the backend to pause a monitor subscription asynchronously
     */
    class PauseSubscriptionWorker(private val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
        /**
         * The worker stays suspended until the callback resumes the continuation.
         */
        override suspend fun doWork(): Result = suspendCoroutine { continuation ->
            val controller = ControllerFactory.create(context)
            val createManager = PushSubscriptionManager2(context, controller)
            val taskCallback = SubscriptionPauseCallback(continuation)
            // If no subscription id was passed in the input data, the work fails at once without
            // contacting the backend.
            val subscriptionId = inputData.getString(AbstractMonitorSubscription.INTENT_EXTRA_SID)
            if (subscriptionId != null) {
                createManager.pauseSubscriptionAsync(subscriptionId, taskCallback)
            } else {
                continuation.resume(Result.failure())
            }
        }

        /**
         * Maps task callbacks to a worker result: showMessage means failure, and showProgress
         * means success.
         */
        class SubscriptionPauseCallback(private val continuation: Continuation<ListenableWorker.Result>) : TaskCallbacks {
            override fun showMessage(message: CharSequence?) {
                continuation.resume(ListenableWorker.Result.failure())
            }

            override fun showProgress() {
                continuation.resume(ListenableWorker.Result.success())
            }

            /**
             * Resuming here as well would resume the continuation a second time.
             */
            override fun onStart() {
                // no need to do anything here.
            }
        }
    }
}
