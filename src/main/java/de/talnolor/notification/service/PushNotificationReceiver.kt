package de.talnolor.notification.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.core.AbstractMonitorSubscription
import app.core.ControllerFactory
import app.core.IntentHandler
import app.core.ResponseHolder
import app.core.TaskCallbacks
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import de.talnolor.utils.InterappUtils
import de.talnolor.utils.Text
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Receives the "pause today" action of a push notification, and posts alert notifications built
 * from the intent extras.
 */
class PushNotificationReceiver : BroadcastReceiver(), IntentHandler {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY") {
            val request = OneTimeWorkRequestBuilder<PauseSubscriptionWorker>()
                .setInputData(workDataOf(AbstractMonitorSubscription.INTENT_EXTRA_SID to intent.getStringExtra(AbstractMonitorSubscription.INTENT_EXTRA_SID)))
                .build()
            WorkManager.getInstance(context).enqueue(request)
        } else {
            handleIntent(context, intent)
        }
    }

    /**
     * The intent must carry extras. On Android 8 and later, nothing is shown unless the standard
     * channel exists.
     */
    override fun handleIntent(context: Context, intent: Intent) {
        val extras = intent.extras!!
        val builder = NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel")
            .setSmallIcon(R.drawable.haf_push_info_icon)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentTitle(extras.getString("de.talnolor.android.notification.extra.TITLE"))
            .setContentText(extras.getString("de.talnolor.android.notification.extra.TEXT"))
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
        // The long text is only used when sent, and then the notification can expand to show it.
        extras.getString("de.talnolor.android.notification.extra.TEXT_LONG")?.let {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(it))
        }
        // Tapping opens the app only when a reconstruction key is present.
        extras.getString("de.talnolor.android.notification.extra.RECONKEY")?.let { reconKey ->
            val link = InterappUtils.createInterAppUriForReconstruction(context, reconKey)
            val viewIntent = Intent(Intent.ACTION_VIEW, link).setClass(context, TalnolorApp::class.java)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        // Missing id reads as 0. An equal id replaces the notification already shown.
        val notificationId = extras.getInt("de.talnolor.android.notification.extra.ID")
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, builder.build())
    }

    /**
     * Requests the backend to pause a monitor subscription asynchronously
     */
    class PauseSubscriptionWorker(private val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
        /**
         * The worker stays suspended until the callback resumes the continuation.
         */
        override suspend fun doWork(): Result = suspendCoroutine { continuation ->
            val controller = ControllerFactory.create(context)
            val createManager = ResponseHolder(context, controller)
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

            fun error(message: Text) = showMessage(null)

            fun success() = showProgress()

            /**
             * Resuming here as well would resume the continuation a second time.
             */
            override fun onStart() {
                // no need to do anything here.
            }
        }
    }
}
