/*
 * Refreshes home screen widgets as background work, either one widget or all of them, optionally
 * as foreground work with a notification. WidgetScheduler puts the foreground flag and an optional
 * widget id into the input data, under the keys that doWork reads back. It then enqueues a
 * periodic request for this worker.
 */
package de.talnolor.widget.services

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.talnolor.utils.WidgetUtils
import app.core.NotificationHelper
import app.core.WidgetProvider
import app.core.WidgetUpdater2
import java.util.concurrent.TimeUnit

class WidgetWorker(private val appContext: Context, workerParameters: WorkerParameters) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result {
        // The type check is needed because getInt returns the default 0 for a missing key; with no
        // id stored, every widget id from the provider is updated.
        val appWidgetIds = if (inputData.hasKeyWithValueOfType("appWidgetId", Int::class.javaObjectType)) {
            intArrayOf(inputData.getInt("appWidgetId", 0))
        } else {
            WidgetProvider.getTalnolorWidgetIds(appContext)
        }
        val startForeground = inputData.getBoolean("widget.foreground", false)

        // Run as foreground work if necessary
        if (WidgetUtils.isForegroundServiceNecessary(appContext, startForeground, false)) {
            val requestId = NotificationHelper.nextRequestId();
            val notification = NotificationHelper.createWidgetUpdateNotification(appContext);

            setForeground(
                ForegroundInfo(
                    requestId,
                    notification
                )
            )
        }

        try {
            WidgetUpdater2.updateWidgets(appContext, appWidgetIds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Result.success()
    }

    companion object {
        @JvmStatic
        fun scheduleUpdates(activity: FragmentActivity, appWidgetId: Int?) {
            // This entry point always asks for foreground work.
            WidgetScheduler.enqueueWork(activity, appWidgetId, true)
        }
    }

    object WidgetScheduler {
        @JvmStatic
        fun enqueueWork(context: Context, appWidgetId: Int?, foreground: Boolean) {

            val builder = Data.Builder()
                .putBoolean("widget.foreground", foreground)

            appWidgetId?.let {
                builder.putInt("appWidgetId", it)
            }

            // A plain enqueue is used rather than unique work, so each call adds another periodic
            // request.
            val workRequest = PeriodicWorkRequestBuilder<WidgetWorker>(10, TimeUnit.SECONDS).apply {
                setInputData(builder.build())
            }.build()

            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }
}
